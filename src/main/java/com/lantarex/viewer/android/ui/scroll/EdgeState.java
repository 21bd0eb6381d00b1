/*
 * Holds whether a point lies at the horizontal and vertical edge of the scaled image, as
 * ScaleManager.getEdgeState computes it, along with that manager.
 */
package com.lantarex.viewer.android.ui.scroll;

public final class EdgeState
{

    public boolean atHorizontalEdge;
    public boolean atVerticalEdge;
    final ScaleManager scaleManager;

    public EdgeState(ScaleManager scaleManager, boolean atHorizontalEdge, boolean atVerticalEdge)
    {
        this.scaleManager = scaleManager;
        this.atHorizontalEdge = atHorizontalEdge;
        this.atVerticalEdge = atVerticalEdge;
    }
}
