/*
 * Keeps the first-run dot indicator in step with the pager. On each page selection it loads the
 * selected and unselected drawables and marks one dot as selected and the rest unselected. It
 * reads the dot views and useTwoDots from AnalyticsFirstRunDialogFragment, which attaches this
 * listener only after inflating the dots.
 */
package com.lantarex.viewer.android.app;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.lantarex.viewer.android.R;

final class FirstRunPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final AnalyticsFirstRunDialogFragment fragment;

    FirstRunPageChangeListener(final AnalyticsFirstRunDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(final int position) {
        // The drawables are loaded again on every selection and shared across the dots set in that
        // call.
        Drawable selectedDot = ContextCompat.getDrawable(fragment.getContext(), R.drawable.first_run_dot_selected);
        Drawable unselectedDot = ContextCompat.getDrawable(fragment.getContext(), R.drawable.first_run_dot_unselected);
        // Positions 0 and 1 occur in both the two-dot and four-dot modes. Positions 2 and 3 occur
        // only in four-dot mode, because the two-dot pager has just two pages. Any other position
        // leaves every dot unchanged.
        switch (position) {
            case 0:
                fragment.dotOne.setImageDrawable(selectedDot);
                fragment.dotTwo.setImageDrawable(unselectedDot);
                // In two-dot mode dotThree and dotFour were never looked up and are null, so they
                // are skipped.
                if (!fragment.useTwoDots) {
                    fragment.dotThree.setImageDrawable(unselectedDot);
                    fragment.dotFour.setImageDrawable(unselectedDot);
                }
                break;
            case 1:
                fragment.dotOne.setImageDrawable(unselectedDot);
                fragment.dotTwo.setImageDrawable(selectedDot);
                if (!fragment.useTwoDots) {
                    fragment.dotThree.setImageDrawable(unselectedDot);
                    fragment.dotFour.setImageDrawable(unselectedDot);
                }
                break;
            case 2:
                fragment.dotOne.setImageDrawable(unselectedDot);
                fragment.dotTwo.setImageDrawable(unselectedDot);
                fragment.dotThree.setImageDrawable(selectedDot);
                fragment.dotFour.setImageDrawable(unselectedDot);
                break;
            case 3:
                fragment.dotOne.setImageDrawable(unselectedDot);
                fragment.dotTwo.setImageDrawable(unselectedDot);
                fragment.dotThree.setImageDrawable(unselectedDot);
                fragment.dotFour.setImageDrawable(selectedDot);
                break;
        }
    }
}
