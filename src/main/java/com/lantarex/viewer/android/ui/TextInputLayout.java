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
     * The baseline is offset by the position of the view from r() within this layout, so it sits in
     * this layout's coordinates.
     */
    @Override
    public final int getBaseline() {
        View r = r();
        int top = 0;
        for (View view = r; view != this; view = (View) view.getParent()) {
            top += view.getTop();
        }
        return r.getBaseline() + top;
    }
}
