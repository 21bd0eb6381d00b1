/*
 * Callback that HelpFragment invokes from onDismiss, but only when its hosting activity implements
 * this interface.
 */
package com.lantarex.viewer.android.app;

public interface HelpDismissListener {
    void onHelpDismissed();
}
