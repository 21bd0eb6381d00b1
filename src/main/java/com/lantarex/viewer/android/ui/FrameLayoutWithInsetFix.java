/*
 * On API 20 and above, the insets go to an InsetsPaddingRunnable posted on the main thread, so
 * they are acted on only after this dispatch returns. A new Handler is created on each dispatch.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A FrameLayout that, on API 20 and up, applies the window insets later on the main thread and
 * returns them consumed.
 */
public class FrameLayoutWithInsetFix extends FrameLayout {
    public FrameLayoutWithInsetFix(Context context) {
        super(context);
    }

    public FrameLayoutWithInsetFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutWithInsetFix(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new InsetsPaddingRunnable(this, insets));
            // super is not called on this path, so this method dispatches no insets to the
            // children. The consumed copy tells the caller that no system window insets remain.
            return insets.consumeSystemWindowInsets();
        } else {
            return super.dispatchApplyWindowInsets(insets);
        }
    }
}
