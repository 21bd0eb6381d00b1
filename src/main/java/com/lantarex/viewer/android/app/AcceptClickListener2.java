/*
 * Handles the Accept button on the upgrade-only first-run page. It first releases the orientation
 * lock on the parent first-run dialog and dismisses that dialog. It then stores
 * AnalyticsEventKey.ACCEPTED through Preferences.setFirstRunVersion and clears the upgrade flag
 * that AnalyticsFirstRunDialogFragment reads through Application.hasBeenUpdated.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

import com.lantarex.viewer.android.model.AnalyticsEventKey;
import com.lantarex.viewer.android.model.Preferences;

/**
 * A click listener for the Accept button on the upgrader page of the
 * first run dialog.
 */
final class AcceptClickListener2 implements View.OnClickListener {
    final FirstRunUpgraderFragment fragment;

    AcceptClickListener2(final FirstRunUpgraderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // This cast holds only while the fragment is a child page of the first-run dialog, which
        // is how FirstRunPagerAdapter places it through getChildFragmentManager.
        AnalyticsFirstRunDialogFragment dialog = (AnalyticsFirstRunDialogFragment) fragment.getParentFragment();
        // restoreOrientation also removes the pager's page change listener, so it runs before
        // dismiss.
        dialog.restoreOrientation();
        dialog.dismiss();

        Preferences.setFirstRunVersion(AnalyticsEventKey.ACCEPTED , fragment.getContext());
        Application.resetUpgradeFlag(fragment.getContext());
    }
}
