package com.lantarex.viewersdk;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Wraps a native frame buffer through an opaque handle in mObject. A handle of 0 means the buffer
 * has been destroyed.
 */
public class VNCViewerScaledNativeFrameBuffer implements VNCViewerFrameBuffer
{
    private static final String TAG = null;
    long mObject;
    private ByteBuffer mByteBuffer = null;

    static
    {
        // A zero-length allocation whose result is discarded; it runs before the native library is
        // loaded.
        ByteBuffer.allocate(0);

        // Attempt to load the framebuffer library.
        System.loadLibrary("framebuffer");
    }

    /**
     * Constructor to create a VNCViewerFrameBuffer.
     *
     * @param pixelFormat The pixel format to use for the frame buffer.
     */
    public VNCViewerScaledNativeFrameBuffer(VNCPixelFormat pixelFormat)
    {
        // The pixel format is copied into native code field by field, so the native side does not
        // hold the Java object.
        mObject = nativeInit(pixelFormat.getDepth(),
                             pixelFormat.getBitsPerPixel(),
                             pixelFormat.getBigEndianFlag(),
                             pixelFormat.getTrueColorFlag(),
                             pixelFormat.getRedShift(),
                             pixelFormat.getGreenShift(),
                             pixelFormat.getBlueShift(),
                             pixelFormat.getRedMax(),
                             pixelFormat.getGreenMax(),
                             pixelFormat.getBlueMax());
    }

    /**
     * Return the native object handle.
     *
     * @return Unique object handle.
     */
    @Override
    public long getObject()
    {
        return mObject;
    }

    /**
     * Destroy the native frame buffer object.
     */
    @Override
    public synchronized void destroy()
    {
        // The handle is cleared after freeing, so repeated calls, including the one from finalize,
        // free it only once. The method is synchronized so that concurrent calls cannot free it
        // twice.
        if (mObject != 0)
        {
            nativeDestroy(mObject);
            mObject = 0;
        }
    }

    public ByteBuffer getPixels()
    {
        return nativeGetPixels(this.mObject);
    }

    public ByteBuffer getScaledPixels(float scale)
    {
        int bpp = this.getBytesPerPixel();
        // The buffer size uses the same rounded-up dimensions as getScaledWidth and
        // getScaledHeight. For example, 801x601 at scale 0.5 with 4 bytes per pixel gives
        // 401*301*4 = 482,804 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(this.getScaledWidth(scale)
                * this.getScaledHeight(scale) * bpp);
        this.nativeGetScaledPixels(this.mObject, pixels, scale);
        return pixels;
    }

    public int getScaledWidth(float scale)
    {
        // Rounds up, so a partial pixel still gets a column. For example, 801 * 0.5 = 400.5, which
        // becomes 401.
        return (int) Math.ceil(this.getWidth() * scale);
    }

    public int getScaledHeight(float scale)
    {
        return (int) Math.ceil(this.getHeight() * scale);
    }

    public static float nearestSupportedScale(float scale)
    {
        // Round the scaling factor to a power-of-two downscale
        double logVal = Math.log(scale) / Math.log(2.0);
        // Negates the exponent, so a scale above 1 gives a negative exp and is capped below.
        // For example, 3.0 gives log2 of about 1.58, so exp is -1 and the result is 1.0. A scale
        // of 0.3 gives log2 of about -1.74, so exp is 2 and the result is 0.25.
        int exp       = (int)Math.ceil(-logVal);
        Log.w(TAG, String.format("Exponent: %d", exp));

        // A scale of exactly 1.0 gives exp 0, so the result is 1.0.
        float inverseScale = 1.0f / (float)Math.pow(2, exp);

        // Cap the scaling factor at 1.0.
        return Math.min(1.0f, inverseScale);
    }

    public ByteBuffer setScaleBufferSize(int widthScaledPixels, int heightScaledPixels)
    {
        // The returned buffer is kept so that copyScaledRegion can rewind it before each copy.
        mByteBuffer = nativeSetScaleBufferSize(this.mObject, widthScaledPixels, heightScaledPixels);
        return mByteBuffer;
    }

    public void copyScaledRegion(int srcX, int srcY, int desWidth, int desHeight, float scaleFactor)
    {
        // Rewinds the shared buffer so that readers start at its beginning after the native copy.
        // A null buffer means setScaleBufferSize has not been called yet.
        if (mByteBuffer != null)
            mByteBuffer.position(0);

        nativeCopyScaledRegion(this.mObject, srcX, srcY, desWidth, desHeight, scaleFactor);
    }

    public int getBytesPerPixel()
    {
        return nativeGetBytesPerPixel(this.mObject);
    }

    public int getWidth()
    {
        return nativeGetWidth(this.mObject);
    }

    public int getHeight()
    {
        return nativeGetHeight(this.mObject);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // This is a fallback only; callers should call destroy explicitly instead of relying on
        // finalization.
        this.destroy();
    }

    private static native void nativeDestroy(long object);

    private static native long nativeInit(
                      int depth, int bitsPerPixel, boolean bigEndianFlag,
                      boolean trueColorFlag, int redShift, int greenShift,
                      int blueShift, int redMax, int greenMax, int blueMax);

    private static native ByteBuffer nativeGetPixels(long object);
    private static native void nativeGetScaledPixels(long object, ByteBuffer buffer, float scale);
    private native static ByteBuffer nativeSetScaleBufferSize(
            long object, int bufferWidthPixels, int bufferHeightPixels);
    private native static void nativeCopyScaledRegion(long object,
            int srcX, int srcY, int desWidth, int desHeight, float scaleFactor);
    private static native int nativeGetWidth(long object);
    private static native int nativeGetHeight(long object);
    private static native int nativeGetBytesPerPixel(long object);

}
