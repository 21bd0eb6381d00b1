/*
 * Insets source for ScaleManager that reads the owner's insetsProvider on each call, giving an
 * empty Rect while none is set.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.graphics.Rect;

final class VisibleRectProvider implements InsetsProvider
{
    final DesktopView owner;

    VisibleRectProvider(DesktopView owner)
    {
        this.owner = owner;
    }

    @Override
    public final Rect getInsets()
    {
        return (this.owner.insetsProvider != null ? this.owner.insetsProvider
                .getInsets() : new Rect());
    }
}
