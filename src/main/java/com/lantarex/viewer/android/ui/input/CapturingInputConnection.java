/*
 * Wraps the input method connection of a CapturingEditText, writing a log line at level 110 for
 * each overridden call and then delegating to the wrapped target unchanged. Two calls also feed
 * the listener before delegating: sendKeyEvent passes each key event through, and
 * deleteSurroundingText turns deletions into backspace callbacks. Every return value comes from
 * the target, so the listener observes input but never decides whether a call succeeds.
 */
package com.lantarex.viewer.android.ui.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.ui.KeyEventStringsKt;

public final class CapturingInputConnection extends InputConnectionWrapper {
    final CapturingEditText editText;
    /**
     * May be null, in which case key and delete notifications are skipped and each call only logs
     * and delegates.
     */
    private BaseInputListener listener;

    public CapturingInputConnection(CapturingEditText view, InputConnection target,
                                    BaseInputListener listener) {
        // Passing true makes the wrapper mutable, so setTarget below may swap the wrapped
        // connection later; with false the platform does not allow retargeting.
        super(target, true);
        this.editText = view;
        this.listener = listener;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent event) {
        LogUtils.log(110, "TextInput", String.format("inputConnection.sendKeyEvent(%s)",
                KeyEventStringsKt.describe(event)));
        // The listener hears about the key before the target handles it, and is told even if the
        // target then returns false.
        if (listener != null)
            listener.onKeyEvent(event);
        return super.sendKeyEvent(event);
    }

    @Override
    public final boolean clearMetaKeyStates(int states) {
        LogUtils.log(110, "CapturingEditText", "clearMetaKeyStates");
        return super.clearMetaKeyStates(states);
    }

    @Override
    public final boolean reportFullscreenMode(boolean enabled) {
        LogUtils.log(110, "CapturingEditText", "reportFullscreenMode");
        return super.reportFullscreenMode(enabled);
    }

    @Override
    public final boolean performPrivateCommand(String action, Bundle data) {
        LogUtils.log(110, "CapturingEditText",
                String.format("performPrivateCommand [%s] [%s]", action, data));
        return super.performPrivateCommand(action, data);
    }

    @Override
    public final void setTarget(InputConnection target) {
        // Allowed to replace the wrapped connection because the constructor made this wrapper
        // mutable.
        LogUtils.log(110, "CapturingEditText", "setTarget");
        super.setTarget(target);
    }

    @Override
    public final CharSequence getTextBeforeCursor(int n, int flags) {
        LogUtils.log(110, "CapturingEditText", "getTextBeforeCursor");
        return super.getTextBeforeCursor(n, flags);
    }

    @Override
    public final CharSequence getTextAfterCursor(int n, int flags) {
        LogUtils.log(110, "CapturingEditText", "getTextAfterCursor");
        return super.getTextAfterCursor(n, flags);
    }

    @Override
    public final int getCursorCapsMode(int reqModes) {
        LogUtils.log(110, "CapturingEditText", "getCursorCapsMode");
        return super.getCursorCapsMode(reqModes);
    }

    @Override
    public final ExtractedText getExtractedText(ExtractedTextRequest request,
                                                int flags) {
        LogUtils.log(110, "CapturingEditText", "getExtractedText");
        return super.getExtractedText(request, flags);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public final boolean deleteSurroundingText(int before, int after) {
        LogUtils.log(110, "TextInput", String.format("inputConnection.deleteSurroundingText(%d, %d)",
                before, after));
        // Example: (3, 0) gives three onBackspace calls, (0, 0) gives one, and (0, 2) gives none,
        // since only the count before the cursor drives the loop; a negative before also gives
        // none.
        if (listener != null) {
            if (before == 0 && after == 0) {
                listener.onBackspace();
            } else {
                for (int i = before; i > 0; i--) {
                    listener.onBackspace();
                }
            }
        }
        // The target still performs the real deletion after the callbacks, whatever the listener
        // did.
        return super.deleteSurroundingText(before, after);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public final boolean setComposingText(CharSequence text, int newCursorPosition) {
        LogUtils.log(110, "TextInput",
                String.format("inputConnection.setComposingText(\"%s\", %d)", text, newCursorPosition));
        return super.setComposingText(text, newCursorPosition);
    }

    @Override
    public final boolean finishComposingText() {
        LogUtils.log(110, "TextInput", "inputConnection.finishComposingText()");
        return super.finishComposingText();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public final boolean commitText(CharSequence text, int newCursorPosition) {
        LogUtils.log(110, "TextInput",
                String.format("inputConnection.commitText(\"%s\", %d)", text, newCursorPosition));
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public final boolean commitCompletion(CompletionInfo text) {
        LogUtils.log(110, "CapturingEditText", "commitCompletion");
        return super.commitCompletion(text);
    }

    @Override
    public final boolean setSelection(int start, int end) {
        LogUtils.log(110, "CapturingEditText", "setSelection");
        return super.setSelection(start, end);
    }

    @Override
    public final boolean performContextMenuAction(int id) {
        LogUtils.log(110, "CapturingEditText", "performContextMenuAction");
        return super.performContextMenuAction(id);
    }

    @Override
    public final boolean beginBatchEdit() {
        LogUtils.log(110, "TextInput", "inputConnection.beginBatchEdit()");
        return super.beginBatchEdit();
    }

    @Override
    public final boolean endBatchEdit() {
        LogUtils.log(110, "TextInput", "inputConnection.endBatchEdit()");
        return super.endBatchEdit();
    }
}
