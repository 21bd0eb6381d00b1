package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

/**
 * Text input layout that reports the baseline of its inner text field for baseline alignment.
 */
public final class BaselineInputLayout extends TextInputLayout {
    public BaselineInputLayout(Context context) {
        super(context);
    }

    /**
     * The fields are rebuilt on every update of the form, so the hint is not animated.
     */
    public final void initialize() {
        setHintAnimationEnabled(false);
    }

    /**
     * Drops the hint and its collapsed state; refreshState brings it back for the next hint.
     */
    public final void resetState() {
        setHintEnabled(false);
    }

    public final void refreshState() {
        setHintEnabled(true);
    }

    @Override
    public final int getBaseline() {
        EditText editText = getEditText();
        // Adds the field's offset within this layout so the baseline is measured in this layout's coordinates;
        // throws if no EditText is attached.
        int top = 0;
        for (View view = editText; view != this; view = (View) view.getParent()) {
            top += view.getTop();
        }
        return top + editText.getBaseline();
    }
}
