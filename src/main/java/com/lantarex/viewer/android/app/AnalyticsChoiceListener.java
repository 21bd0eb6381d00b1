package com.lantarex.viewer.android.app;

/**
 * Notified of the analytics choice made in the AnalyticsFirstRunDialogFragment.
 */
public interface AnalyticsChoiceListener {
    /**
     * @param dialog the dialog in which the choice was made
     * @param analyticsEnabled reports selected settings.
     */
    void onAnalyticsChoice(AnalyticsFirstRunDialogFragment dialog, boolean analyticsEnabled);
}
