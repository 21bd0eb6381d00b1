package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TextInputLayout
        extends com.google.android.material.textfield.TextInputLayout
{
    public TextInputLayout(Context context) {
        super(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The baseline is offset by the top padding of the view from r(), so it sits in this layout's
     * coordinates. With a baseline of 30 and padding of 8, it returns 38.
     */
    @Override
    public final int getBaseline() {
        View r = r();
        int paddingTop = r.getPaddingTop();
        return r.getBaseline() + paddingTop;
    }
}
