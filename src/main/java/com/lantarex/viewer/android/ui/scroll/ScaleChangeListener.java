package com.lantarex.viewer.android.ui.scroll;

import com.lantarex.viewer.android.app.util.ScaledPoint;

/**
 * Passes scale and offset changes to the tile manager, then requests a redraw and notifies the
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
        this.owner.tileManager.setScale(scale);
        this.owner.tileManager.setOffsetX(offset.x);
        this.owner.tileManager.setOffsetY(offset.y);

        // A redraw is requested only when the tile manager reports itself dirty.
        if (this.owner.tileManager.isDirty())
        {
            this.owner.scheduleRedraw();
        }

        if (this.owner.viewportListener != null)
        {
            this.owner.viewportListener.onViewportChanged();
        }
    }
}
