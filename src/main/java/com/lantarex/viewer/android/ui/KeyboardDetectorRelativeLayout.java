/*
 * A root layout that pads its content by the insets it is told about and forwards size changes to
 * a KeyboardListener. The same listener also serves as the insets listener, so it must implement
 * VisibleRectListener. On API 16 and up the layout is drawn behind the system bars; older releases
 * get a global layout listener.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lantarex.viewer.android.utility.KeyboardListener;

public class KeyboardDetectorRelativeLayout extends FitsSystemWindowsRelativeLayout
{
    protected KeyboardListener keyboardListener;

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        configureSystemUi();
    }

	public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        configureSystemUi();
    }

    public KeyboardDetectorRelativeLayout(Context context)
    {
        super(context);
        configureSystemUi();
    }

    @Override
    public final void notifyInsets(Rect insets)
    {
        super.notifyInsets(insets);
        // Padding by each inset keeps children clear of the areas the insets cover.
        setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // The listener first sees the change against the size it knew, then takes the new size.
        if (keyboardListener != null)
        {
            keyboardListener.onSizeChanged(w, h);
            keyboardListener.setSize(w, h);
        }
    }

    public final void setKeyboardListener(KeyboardListener keyboardListener)
    {
        this.keyboardListener = keyboardListener;
        setInsetsListener((VisibleRectListener)this.keyboardListener);
    }

    private void configureSystemUi()
    {
        if (android.os.Build.VERSION.SDK_INT >= 16)
        {
            // The stable and fullscreen layout flags let content lay out under the system bars, so
            // the insets passed to notifyInsets decide the padding.
            setSystemUiVisibility(   View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // keyboard inset callback is called differently on pre-JB devices.
        // Fake it.
        else if (android.os.Build.VERSION.SDK_INT <= 18)
            getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
    }
}
