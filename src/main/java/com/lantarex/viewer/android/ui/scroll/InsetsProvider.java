/*
 * Supplies extra insets that ScaleManager subtracts from the viewport in some scroll modes.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.graphics.Rect;

public interface InsetsProvider
{

    public abstract Rect getInsets();
}
