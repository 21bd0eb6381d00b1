/*
 * A RelativeLayout that passes window insets, as a Rect, to an optional VisibleRectListener.
 * Before API 20, the legacy fitSystemWindows path reports them. From API 20, onApplyWindowInsets
 * reports them and then hands consumed insets to the superclass.
 */
package com.lantarex.viewer.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.utility.Util;

public class FitsSystemWindowsRelativeLayout extends RelativeLayout {
    private VisibleRectListener insetsListener;

    public FitsSystemWindowsRelativeLayout(Context context,
                                           AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public FitsSystemWindowsRelativeLayout(Context context, AttributeSet a) {
        super(context, a);
    }

    public FitsSystemWindowsRelativeLayout(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FitsSystemWindowsRelativeLayout(Context context,
                                           AttributeSet attrs,
                                           int defStyle,
                                           int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
    }

    public final void setInsetsListener(VisibleRectListener listener) {
        insetsListener = listener;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        LogUtils.log(100,
                "FitsSystemWindowsRelativeLayout",
                "fitsSystemWindows");
        // Below KITKAT_WATCH (API 20), the listener gets the raw Rect and false is returned, so
        // this view does not claim the insets. From API 20, the superclass handles this call
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            notifyInsets(insets);
            return false;
        } else {
            return super.fitSystemWindows(insets);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        LogUtils.log(100,
                "FitsSystemWindowsRelativeLayout",
                "onApplyWindowInsets");
        // The listener is told about the insets before they are consumed, so it sees the real
        // values.
        notifyInsets(Util.insetsToRect(insets));
        // The superclass receives a copy with the system window insets zeroed, so it applies no
        // system-window padding of its own from them.
        return super.onApplyWindowInsets(insets.consumeSystemWindowInsets());
    }

    /** Passes the visible rect on to the listener, if one is set. */
    protected void notifyInsets(Rect visibleRect) {
        // With no listener set, the insets are simply dropped.
        if (insetsListener != null) {
            insetsListener.onVisibleRectChanged(visibleRect);
        }
    }
}
