package com.lantarex.viewer.android.ui.input;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lantarex.viewer.android.app.util.LogUtils;

/**
 * Used to capture all arrow keys and prevent them from moving the focus away from the view. Backs
 * up to a default implementation for system keys.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class CaptureMovementMethod extends ArrowKeyMovementMethod {
    /**
     * Returning true marks the key as handled, so non-system movement keys never move the cursor
     * or the focus. System keys, as judged by KeyEvent.isSystem, get the ArrowKeyMovementMethod
     * behaviour.
     */
    @Override
    @SuppressLint("DefaultLocale")
    protected final boolean handleMovementKey(TextView widget, Spannable buffer,
                                              int keyCode, int movementMetaState,
                                              KeyEvent event) {
        LogUtils.log(100, "CapturingArrowMovementMethod",
                String.format("handleMovementKey [%s] [%d] [%d] [%s]",
                        buffer, keyCode, movementMetaState, event));
        boolean ret = false;
        if (event.isSystem()) {
            // allow system keys through to the default implementation
            LogUtils.log(100, "CapturingArrowMovementMethod",
                    "handleMovementKey - calling default impl, is system key");
            ret = super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
        } else {
            // Consume every other movement key so the focus stays on this view.
            ret = true;
        }
        return ret;
    }
}
