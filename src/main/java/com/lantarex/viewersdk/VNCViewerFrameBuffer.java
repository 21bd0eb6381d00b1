package com.lantarex.viewersdk;

/**
 * An interface used to allow the revealing for the implementation
 * of the viewer frame buffer.
 *
 */
public interface VNCViewerFrameBuffer
{
    /**
     * Pairs with getObject.
     */
    public void destroy();
    /**
     * The handle is returned as a long.
     */
    public long getObject();
}
