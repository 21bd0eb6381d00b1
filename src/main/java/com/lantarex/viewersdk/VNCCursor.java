package com.lantarex.viewersdk;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * VNCCursor class encapsulates RFB cursor that might be received from
 * the server.
 */
public class VNCCursor
{
    public VNCCursor(ByteBuffer pixels,
              int        stride,
              int        width,
              int        height,
              int        hotspot_x,
              int        hotspot_y)
    {
        // Checks that stride, width and buffer size agree, so that stride * height bytes can be
        // read.
        if (stride < 0)
        {
            throw new IllegalArgumentException("stride < 0");
        }
        
        if (width > stride)
        {
            throw new IllegalArgumentException("width > stride");
        }
        
        if (pixels.limit() < (stride * height))
        {
            throw new IllegalArgumentException(
                "pixels.limit() < (stride * height)");
        }
            
        // The whole buffer up to its limit is copied from position 0, so later changes to the
        // caller's buffer do not affect the cursor.
        mPixels = ByteBuffer.allocate(pixels.limit());
        ((Buffer) pixels).rewind();
        mPixels.put(pixels);
        ((Buffer) mPixels).flip();
        
        mStride   = stride;
        mWidth    = width;
        mHeight   = height;
        mHotspotX = hotspot_x;
        mHotspotY = hotspot_y;
    }

    /**
     * Width of RFB cursor.
     *   
     * @return width of the RFB cursor
     */
    public int width()
    {
        return mWidth;
    }
    
    /**
     * Height of RFB cursor.
     * 
     * @return height of the RFB cursor.
     */
    public int height()
    {
        return mHeight;
    }
    
    /**
     * Horizontal hotspot coordinate.
     * 
     * @return hotspot x coordinate
     */
    public int getX()
    {
        return mHotspotX;
    }

    /**
     * Vertical hotspot coordinate.
     * 
     * @return hotspot y coordinate
     */
    public int getY()
    {
        return mHotspotY;
    }

    /**
     * The method returns a copy of the pixel data for the RFB cursor.
     * 
     * @return buffer with the cursor pixels.
     */
    public ByteBuffer getPixels()
    {
        // Returns the internal copy itself, so callers share its position and contents.
        return mPixels;
    }

    //
    //--------- Implementation -----------
    //
    
    private ByteBuffer mPixels;
    /**
     * Row length, which is at least the width. It is stored here but not exposed by any accessor.
     */
    private int        mStride;
    private int        mWidth;
    private int        mHeight;
    private int        mHotspotX;
    private int        mHotspotY;
}
