package com.lantarex.viewer.android.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages depend on the host's flags. Upgrade-only gives one upgrader page, analytics-only gives two
 * pages, and a fresh install gives four.
 */
final class FirstRunPagerAdapter extends FragmentPagerAdapter {

    final AnalyticsFirstRunDialogFragment fragment;

    public FirstRunPagerAdapter(final AnalyticsFirstRunDialogFragment fragment,
                                final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(final int position) {
        // In upgrade-only mode every position returns the upgrader, which relies on getCount() reporting
        // a count of 1.
        if (fragment.showFirstRun && !fragment.useTwoDots) {
            return new FirstRunUpgraderFragment();

        } else if (fragment.useTwoDots) {
            switch (position) {
                case 0:
                    return new FirstRunPageThreeFragment();
                case 1:
                    return new FirstRunPrivacyFragment();
            }

        } else {
            switch (position) {
                case 0:
                    return new FirstRunWelcomeFragment();
                case 1:
                    return new FirstRunPageTwoFragment();
                case 2:
                    return new FirstRunPageThreeFragment();
                case 3:
                    return new FirstRunPrivacyFragment();
            }
        }

        // Reached only for positions outside the count that getCount() reports for the current mode.
        return null;
    }

    @Override
    public int getCount() {
        // The counts must match the cases in getItem(). For example, showFirstRun with useTwoDots gives
        // 2, matching positions 0 and 1.
        if (fragment.showFirstRun) {
            if (fragment.useTwoDots) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 4;
        }
    }
}
