/*
 * After each global layout it sizes the header container to the preview image's height, moves the
 * details down by the same amount and matches the title's width to the placeholder title. It then
 * reapplies onPerform for the new sizes. Nothing happens while suppressLayout is set or the
 * fragment is not added.
 */
package com.lantarex.viewer.android.app;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class SummaryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final ConnectionSummaryFragment fragment;

    SummaryLayoutListener(ConnectionSummaryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout()
    {
        if (!fragment.suppressLayout && fragment.isAdded())
        {
            // The header height follows the preview image height
            fragment.headerHeight = fragment.previewImage.getHeight();

            ViewGroup.LayoutParams pl = fragment.previewContainer.getLayoutParams();

            // Layout params are reassigned only when a value differs, because setLayoutParams
            // requests another layout that would fire this listener again.
            if (pl.height != fragment.headerHeight)
            {
                pl.height = fragment.headerHeight;
                fragment.previewContainer.setLayoutParams(pl);
            }

            ViewGroup.MarginLayoutParams cl = (ViewGroup.MarginLayoutParams) fragment.detailsContainer.getLayoutParams();
            if (cl.topMargin != fragment.headerHeight)
            {
                cl.topMargin = fragment.headerHeight;
                fragment.detailsContainer.setLayoutParams(cl);
            }

            ViewGroup.LayoutParams lp = fragment.summaryTitle.getLayoutParams();
            int width = fragment.fakeTitleView.getWidth();

            if (lp.width != width)
            {
                lp.width = width;
                fragment.summaryTitle.setLayoutParams(lp);
            }

            // Reapply the scroll-dependent transformations for the new layout
            fragment.onPerform();
        }
    }
}
