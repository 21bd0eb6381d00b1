package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;

import com.lantarex.viewer.android.utility.Util;

/**
 * A DrawerLayout that passes the stored system window insets on to its drawer children.
 */
public class FitsSystemWindowsDrawerLayout extends DrawerLayout {
    /**
     * Copy of the last insets passed to fitSystemWindows, used below API 20.
     */
    private Rect systemInsets;

    private WindowInsets lastInsets;

    public FitsSystemWindowsDrawerLayout(Context context) {
        super(context);
    }

    public FitsSystemWindowsDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitsSystemWindowsDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // Kept so the insets can be given again, adjusted, to each drawer child during measure.
        lastInsets = windowInsets;
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        systemInsets = new Rect(insets);
        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If no insets have been dispatched, we don't need to do anything.
        if (lastInsets == null && systemInsets == null) {
            return;
        }

        // Find and update all Drawer children.
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);

            // Skips children with no horizontal gravity, which are not drawers, and children that
            // do not fit system windows.
            if ((getChildGravity(child)
                    & Gravity.HORIZONTAL_GRAVITY_MASK) == 0 || !android.support.v4.view.ViewCompat.getFitsSystemWindows(child)) {
                continue;
            }

            if (Build.VERSION.SDK_INT >= 20) {
                // A drawer whose gravity is neither LEFT nor RIGHT gets the insets unchanged.
                WindowInsets fittedInsets = lastInsets;
                int gravity = getChildGravity(child);
                if (gravity == Gravity.LEFT) {
                    // A left drawer gets no right inset.
                    fittedInsets = fittedInsets.replaceSystemWindowInsets(
                            fittedInsets.getSystemWindowInsetLeft(),
                            fittedInsets.getSystemWindowInsetTop(),
                            0,
                            fittedInsets.getSystemWindowInsetBottom());
                } else if (gravity == Gravity.RIGHT) {
                    // A right drawer gets no left inset.
                    fittedInsets = fittedInsets.replaceSystemWindowInsets(
                            0,
                            fittedInsets.getSystemWindowInsetTop(),
                            fittedInsets.getSystemWindowInsetRight(),
                            fittedInsets.getSystemWindowInsetBottom());
                }
                if (Build.VERSION.SDK_INT >= 20) {
                    child.dispatchApplyWindowInsets(fittedInsets);
                } else {
                    child.requestFitSystemWindows();
                }
            } else {
                // Below API 20 the stored Rect is applied for the child's side, and the child is
                // measured again, by its own size less the new margins.
                Util.applyInsetMargins(child, systemInsets, getChildGravity(
                        child));
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width),
                        getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height));
            }
        }
    }

    /**
     * @param child the Drawer to the left or right.
     * @return the absolute gravity of the child.
     */
    private static int getChildGravity(View child) {
        // Converts the relative gravity in the layout params to an absolute side, using the
        // child's layout direction.
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        int gravity = android.support.v4.view.GravityCompat.getAbsoluteGravity(params.gravity, android.support.v4.view.ViewCompat.getLayoutDirection(child));
        return gravity;
    }
}
