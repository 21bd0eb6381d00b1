package com.lantarex.viewer.android.ui;

/**
 * Receives close requests and extra key selections from the info bar.
 */
public interface InfoBarListener {
    void onCloseRequested();

    void onExtraKeySelected(int keyCode);
}
