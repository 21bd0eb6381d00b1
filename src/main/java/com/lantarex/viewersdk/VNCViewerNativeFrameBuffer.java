/*
 * Owns a native frame buffer that is created from a VNCPixelFormat and held as a long handle in
 * mObject. The pixel, size and lock methods each pass that handle to a native call. destroy frees
 * the buffer at most once and clears the handle, and finalize calls destroy for instances the
 * application never destroyed.
 */
package com.lantarex.viewersdk;

import java.nio.ByteBuffer;

/**
 * This java class wraps C structures of native frame buffer
 */
public class VNCViewerNativeFrameBuffer implements VNCViewerFrameBuffer {

    public VNCViewerNativeFrameBuffer(
        VNCPixelFormat pixelFormat
    )
    {
        // The pixel format is passed as ten separate values in the order nativeInit declares, and
        // the handle that comes back is stored for the other methods to use.
        mObject = nativeInit(
                    pixelFormat.getDepth(),
                    pixelFormat.getBitsPerPixel(),
                    pixelFormat.getBigEndianFlag(),
                    pixelFormat.getTrueColorFlag(),
                    pixelFormat.getRedShift(),
                    pixelFormat.getGreenShift(),
                    pixelFormat.getBlueShift(),
                    pixelFormat.getRedMax(),
                    pixelFormat.getGreenMax(),
                    pixelFormat.getBlueMax()
                    );
    }

    @Override
    public long getObject() {
        return mObject;
    }
    
    @Override
    public synchronized void destroy()
    {
        // The zero check makes destroy safe to repeat, so an explicit destroy followed by finalize
        // frees the native buffer only once.
        if (mObject != 0) {
            nativeDestroy(mObject);
            mObject = 0;
        }
    }
   
    @Override
    protected void finalize() throws Throwable {
        destroy();
    }
    
    public ByteBuffer getPixels()
    {
        // Returns whatever buffer the native side exposes for the current handle.
        return nativeGetPixels(mObject);
    }
    
    public void lockPixels()
    {
        // Forwards to native code, which locks the pixel memory; unlockPixels releases it.
        nativeLockPixels(mObject);
    }
    
    public void unlockPixels()
    {
        nativeUnlockPixels(mObject);
    }
    
    public int getWidth()
    {
        return nativeGetWidth(mObject);
    }
    
    public int getHeight()
    {
        return nativeGetHeight(mObject);
    }
    
    // === fields ===
    
    long mObject;
 
    // === native static methods ===
    static
    {
        // Force loading dependencies
        ByteBuffer.allocate(0);
        // Loaded in the same order as in VNCViewerImpl, with the SDK library before the JNI
        // bridge.
        System.loadLibrary("vncviewersdk");
        System.loadLibrary("vncviewerjni");
    }
   
    
    private static native long nativeInit(int depth, int bitsPerPixel,
            boolean bigEndianFlag, boolean trueColorFlag, int redShift,
            int greenShift, int blueShift, int redMax, int greenMax, int blueMax);
    
    private static native ByteBuffer nativeGetPixels(long object);

    private static native void nativeLockPixels(long object);

    private static native void nativeUnlockPixels(long object);
    
    private static native int nativeGetWidth(long object);

    private static native int nativeGetHeight(long object);
    
    private static native void nativeDestroy(long object);

}
