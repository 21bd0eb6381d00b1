/*
 * Tile factory given to the view's TileManager; each createTile call returns a new TileRenderer
 * bound to that manager.
 */
package com.lantarex.viewer.android.ui.scroll;

final class TileRendererFactory implements TileFactory
{
    TileRendererFactory(DesktopView view)
    {
        this.view = view;
    }

    final DesktopView view;

    @Override
    public final Tile createTile(TileManager tileManager)
    {
        return new TileRenderer(tileManager);
    }
}
