/*
 * Creates Tile subclass instances for a TileManager when no free tile can be reused.
 */
package com.lantarex.viewer.android.ui.scroll;

public interface TileFactory
{

    public abstract Tile createTile(TileManager manager);
}
