/*
 * A ScaledView that takes an image source and draws a given rectangle.
 */
package com.lantarex.viewer.android.widget;

public interface ManagedImageView extends ScaledView {
    public void setSource(ImageProvider imgProvider);
    public void draw(int left, int top, int width, int height);
}
