package com.lantarex.viewer.android.ui.scroll;

import com.lantarex.viewer.android.app.util.ScaledPoint;

/**
 * Passes scale and offset changes to the renderer, then requests a redraw and notifies the
 * viewport listener.
 */
final class ScaleChangeListener implements ScaleListener
{
    ScaleChangeListener(DesktopView owner)
    {
        this.owner = owner;
    }

    final DesktopView owner;

    @Override
    public final void onScaleChanged(float scale, ScaledPoint offset)
    {
        this.owner.renderer.setScale(scale);
        this.owner.renderer.setOffsetX(offset.x);
        this.owner.renderer.setOffsetY(offset.y);

        // A redraw is requested only when the renderer reports itself dirty.
        if (this.owner.renderer.isDirty())
        {
            this.owner.scheduleRedraw();
        }

        if (this.owner.viewportListener != null)
        {
            this.owner.viewportListener.onViewportChanged();
        }
    }
}
