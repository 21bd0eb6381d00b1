/*
 * Factory the tile manager calls when no recycled tile is free.
 */
package com.lantarex.viewer.android.widget.scroll;

public interface TileCreator {
  public Tile onCreateTile(TileManager manager);
}
