package com.lantarex.viewer.android.ui.scroll;

/**
 * Flags whether horizontal or vertical scrolling has reached an image edge.
 */
public final class EdgeState
{

    public boolean atHorizontalEdge;
    public boolean atVerticalEdge;
    final ScaleManager scaleManager;

    public EdgeState(ScaleManager scalemanager, boolean flag, boolean flag1)
    {
        scaleManager = scalemanager;
        atHorizontalEdge = flag;
        atVerticalEdge = flag1;
    }
}
