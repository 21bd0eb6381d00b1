package com.lantarex.vncviewer.jni;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Static native entry points for a remote session; every call after createSession takes the
 * Session it returned.
 */
public final class SessionBindings
{
    private SessionBindings()
    {
    }

    /**
     * ssOptions is a raw Map, so the compiler checks nothing about its key or value types.
     */
    public static native SessionBindings$Session createSession(SessionBindings$SessionCallback sessionCallback,
            SessionBindings$DesktopCallback desktopCallback, String serverAddr, String encStr,
            Map ssOptions);
    public static native void destroySession(SessionBindings$Session session);
    public static native void closeSession(SessionBindings$Session session);
    public static native void setOption(SessionBindings$Session session, String key, String value);
    public static native void applyOptions(SessionBindings$Session session);
    public static native void pointerEvent(SessionBindings$Session session, int x, int y,
            int buttonMask);
    public static native void wheelEvent(SessionBindings$Session session, int horizAmount,
            int vertAmount);
    public static native void keyDownEvent(SessionBindings$Session session, long downTime,
            int keysym);
    public static native void keyUpEvent(SessionBindings$Session session, int keysym);
    public static native void focusEvent(SessionBindings$Session session, boolean focused);
    public static native int authRetriesAllowed(SessionBindings$Session session);
    public static native int authRetriesRemaining(SessionBindings$Session session);
    public static native void saveScreenshotToServerRec(SessionBindings$Session session, ServerRecBindings serverRec);

    public static native void copyScaledRegion(SessionBindings$Session session,
            int destX, int destY, int destScaledWidth, int destScaledHeight,
            float scale);
    /**
     * The returned ByteBuffer is sized for at most maxScaledWidth by maxScaledHeight, so later
     * scaled copies must stay within those bounds.
     */
    public static native ByteBuffer setScaleBufferSize(SessionBindings$Session session,
            int maxScaledWidth, int maxScaledHeight);
    public static native void getScaledPixels(SessionBindings$Session session,
            ByteBuffer buffer, float scale);
    public static native void getScaledBitmap(SessionBindings$Session session,
            Bitmap bitmap, float scale);
}
