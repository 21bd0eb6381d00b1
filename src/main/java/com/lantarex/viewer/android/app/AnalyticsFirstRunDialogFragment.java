/*
 * Builds the first-run dialog around a ViewPager. FirstRunPagerAdapter supplies the pages, and
 * FirstRunPageChangeListener updates an optional dot indicator. onCreateView sets two flags:
 * showFirstRun, meaning the app was upgraded, and useTwoDots, meaning analytics should be asked
 * about. The adapter and the listener read these flags to choose the pages and the dots, so the
 * flags are set before either is created. On phones the orientation is locked to portrait while
 * the dialog is up and released by restoreOrientation, which AcceptClickListener2 calls before
 * dismissing. The dialog itself is a FirstRunDialog, on which a back press finishes the whole
 * activity.
 */
package com.lantarex.viewer.android.app;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.model.Preferences;

/**
 * Dialog that is shown at first run, containing a pager of first run pages.
 */
public final class AnalyticsFirstRunDialogFragment extends BaseDialogFragment {

    /**
     * These are filled only when a dot decor is inflated. dotThree and dotFour stay null in
     * two-dot mode, and all four stay null in upgrade-only mode.
     */
    ImageView dotOne;
    ImageView dotTwo;
    ImageView dotThree;
    ImageView dotFour;
    /**
     * Set from Application.hasBeenUpdated in onCreateView and read by FirstRunPagerAdapter to pick
     * the page set and count.
     */
    boolean showFirstRun;
    /**
     * Read by FirstRunPageChangeListener so that it skips the third and fourth dots, which are
     * null in two-dot mode.
     */
    boolean useTwoDots;

    private ViewPager pager;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only set the screen orientation for phones
        if (DisplayUtils.isPhone(getContext()) && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View root = inflater.inflate(R.layout.dialog_firstrun_analytics, container, false);
        // Work out if this is a first run after an upgrade
        showFirstRun = Application.hasBeenUpdated(getContext());
        // Work out if we want 2 or all four dots.
        useTwoDots = Preferences.shouldAskAnalytics(getContext());

        pager = (ViewPager)root.findViewById(R.id.pager);
        // There are three modes. Not upgraded gives four dots and four pages. useTwoDots gives two
        // dots and two pages. Upgraded without the analytics question gives no indicator and a
        // single upgrader page.
        if (!showFirstRun || useTwoDots) {
            View dotDecorView;
            if (useTwoDots) {
                dotDecorView = inflater.inflate(R.layout.widget_decor_view_2dots, pager, false);
            } else {
                dotDecorView = inflater.inflate(R.layout.widget_decor_view_4dots, pager, false);
            }
            ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) dotDecorView.getLayoutParams();
            // Marking the view as decor makes the pager lay it out as a fixed overlay instead of
            // treating it as one of its pages.
            layoutParams.isDecor = true;
            pager.addView(dotDecorView);
            dotOne = (ImageView) dotDecorView.findViewById(R.id.dots_decor_dot_one);
            dotTwo = (ImageView) dotDecorView.findViewById(R.id.dots_decor_dot_two);
            if (!useTwoDots) {
                dotThree = (ImageView) dotDecorView.findViewById(R.id.dots_decor_dot_three);
                dotFour = (ImageView) dotDecorView.findViewById(R.id.dots_decor_dot_four);
            }
            // The listener is attached only when dots exist, because it writes to the dot fields
            // without null checks on dotOne and dotTwo.
            pager.setOnPageChangeListener(new FirstRunPageChangeListener(this));
        }

        // The adapter is created after both flags are set, since getItem and getCount read them.
        FirstRunPagerAdapter adapter = new FirstRunPagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(adapter);

        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return applyDialogStyle(new FirstRunDialog(this, getActivity(), getTheme()));
    }

    public void restoreOrientation() {
        // pager is assigned in onCreateView, so this must be called after the view exists. In
        // upgrade-only mode no listener was set, and passing null is still accepted.
        pager.setOnPageChangeListener(null);
        // Only set the screen orientation for phones
        if (DisplayUtils.isPhone(getContext()) && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * This is safe to call before the view exists or when there is no pager; in that case it does
     * nothing.
     */
    public void goToNextPage() {
        if (pager != null) {
            int currentItem = pager.getCurrentItem();
            // The bound comes from the pager's child views, not from the adapter count. For
            // example, with 4 children, item 2 moves to 3, and item 3 stays put.
            if (currentItem < pager.getChildCount() - 1) {
                pager.setCurrentItem(currentItem + 1);
            }
        }
    }

}
