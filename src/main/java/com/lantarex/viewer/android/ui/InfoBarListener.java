package com.lantarex.viewer.android.ui;

/**
 * Receives close requests and input mode changes from the info bar.
 */
public interface InfoBarListener {
    void onCloseRequested();

    void onInputModeChanged(int inputMode);
}
