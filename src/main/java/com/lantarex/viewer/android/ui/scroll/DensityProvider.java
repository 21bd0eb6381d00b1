/*
 * Supplies the owner view's screen scale, read from DisplayUtils at call time, as the max-scale
 * value ScaleManager receives.
 */
package com.lantarex.viewer.android.ui.scroll;

import com.lantarex.viewer.android.app.util.DisplayUtils;

final class DensityProvider implements MaxScaleProvider
{
    final DesktopView owner;

    DensityProvider(DesktopView owner)
    {
        this.owner = owner;
    }

    @Override
    public final float getMaxScale()
    {
        return DisplayUtils.getScreenScale(this.owner.getContext());
    }
}
