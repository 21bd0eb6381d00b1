/*
 * On each downward scroll of the address book list, once the cache has loaded, it checks whether
 * the last item is on screen and, if so, shows a toast kept on the fragment.
 */
package com.lantarex.viewer.android.app;

import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.AddressBookCache;

/**
 * Scroll listener that shows a toast when the end of the list is reached
 * while more entries are available
 */
final class MoreEntriesScrollListener extends RecyclerView.OnScrollListener
{

    final AddressBookFragment fragment;

    MoreEntriesScrollListener(AddressBookFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        boolean isScrollingDown = dy > 0;
        // Upward or purely horizontal scrolls (dy of zero or less) are ignored.
        if (!isScrollingDown) return;

        AddressBookCache addressBookCache = AddressBookCache.getInstance(fragment.getContext());
        if (!addressBookCache.isLoaded()) return;

        // There is a case the layoutManager could be null
        if (fragment.layoutManager == null) return;
        int firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();
        int totalItemCount = fragment.layoutManager.getItemCount();

        // Example: first visible position 12 plus 8 child views gives 20, which equals a count of
        // 20 items, so the end is in view.
        if (firstVisibleItem + fragment.layoutManager.getChildCount() >= totalItemCount)
        {
            // The toast is created once and reused; it is shown again only when its view is not on
            // screen, so continued scrolling does not queue repeats.
            if (fragment.toast == null)
            {
                fragment.toast = Toast.makeText(fragment.getContext(), fragment.getString(R.string.label_more_entries_available), Toast.LENGTH_LONG);
            }
            if (!fragment.toast.getView().isShown())
            {
                fragment.toast.show();
            }
        }
    }

}
