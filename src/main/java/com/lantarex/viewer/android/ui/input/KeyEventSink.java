/*
 * Receives key output: whole batches, single keysym presses or releases, modifier key changes and
 * keyboard sync requests.
 */
package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.ui.KeyboardKey2;

public interface KeyEventSink {
    void onKeyBatch(KeyEventBatch keyEventBatch);

    void onKeyEvent(boolean down, int keysym);

    void onModifierKey(KeyboardKey2 key, boolean pressed);

    void onSyncKeyboard(boolean enabled);
}
