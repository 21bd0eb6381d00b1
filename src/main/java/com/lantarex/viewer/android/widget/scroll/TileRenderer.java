/*
 * Empty marker interface; it declares no methods to implement.
 */
package com.lantarex.viewer.android.widget.scroll;

public interface TileRenderer {

}
