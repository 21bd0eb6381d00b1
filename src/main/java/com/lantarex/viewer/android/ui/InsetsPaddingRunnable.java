package com.lantarex.viewer.android.ui;

import android.os.Build;
import android.view.WindowInsets;

/**
 * A runnable which applies padding values to a {@link FrameLayoutWithInsetFix} after reading insets
 * from a recent {@link WindowInsets} object.
 */
final class InsetsPaddingRunnable implements Runnable {
    /**
     * Applies the window insets as padding; it runs later, not inside the insets callback.
     */
    final FrameLayoutWithInsetFix frameLayout;
    final WindowInsets insets;

    InsetsPaddingRunnable(
            final FrameLayoutWithInsetFix frameLayout,
            final WindowInsets insets) {
        this.frameLayout = frameLayout;
        this.insets = insets;
    }

    @Override
    public void run() {
        // The inset getters on WindowInsets only exist from API 20 on, so older devices keep their
        // current padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            frameLayout.setPadding(
                    insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());
        }
    }
};
