/*
 * Receives the system UI visibility bits forwarded by KitKatFullscreenMode.
 */
package com.lantarex.viewer.android.ui.desktop;

public interface SystemUiVisibilityListener {
    void onSystemUiVisibilityChanged(int visibility);
}
