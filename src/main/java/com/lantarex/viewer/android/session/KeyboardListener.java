package com.lantarex.viewer.android.session;

public interface KeyboardListener {

    /**
     * Send special keys as X keysyms.
     */
    public void sendKey(boolean down, int key);
    
    /**
     * Char variant of sendKey
     */
    public void sendChar(boolean down, char key);
}
