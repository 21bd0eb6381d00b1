/*
 * Callbacks that InfoBar fires for text-lock toggles, the dismiss button and taps on the bar.
 */
package com.lantarex.viewer.android.widget;

public interface InfoBarListener {
    public void onSecurityStateChanged(int newState);
    
    public void onDismissClicked();
    
    public void onShowKeyboardClicked();
}
