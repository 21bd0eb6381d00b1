/*
 * Static native entry points that drive one remote desktop session. createSession returns a
 * Session handle, and every other call takes that handle to send pointer, wheel, key and focus
 * input, change options, query authentication retries, or copy scaled framebuffer pixels into a
 * buffer or Bitmap. Native code reports back through DesktopCallback for drawing, cursor, bell,
 * clipboard, size and connection events, and through SessionCallback when the session closes.
 * Session holds a native token plus an object the caller may attach.
 */
package com.lantarex.vncviewer.jni;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.Map;

public final class SessionBindings
{
    private SessionBindings()
    {
    }

    public static native Session createSession(SessionCallback sessionCallback,
            DesktopCallback desktopCallback, String serverAddr, String encStr,
            Map ssOptions);
    public static native void destroySession(Session session);
    public static native void closeSession(Session session);
    public static native void setOption(Session session, String key, String value);
    public static native void applyOptions(Session session);
    /**
     * buttonMask is an OR of the SymbolBindings BUTTON_ bits; for example, left and right held
     * together give 1 | 4 = 5.
     */
    public static native void pointerEvent(Session session, int x, int y,
            int buttonMask);
    public static native void wheelEvent(Session session, int horizAmount,
            int vertAmount);
    /**
     * keysym values are the SymbolBindings XK_ constants or results of unicodeToKeysym.
     */
    public static native void keyDownEvent(Session session, long downTime,
            int keysym);
    public static native void keyUpEvent(Session session, int keysym);
    public static native void focusEvent(Session session, boolean focused);
    public static native int authRetriesAllowed(Session session);
    public static native int authRetriesRemaining(Session session);
    public static native void saveScreenshotToServerRec(Session session, ServerRecBindings serverRec);

    public static native void copyScaledRegion(Session session,
            int destX, int destY, int destScaledWidth, int destScaledHeight,
            float scale);
    public static native ByteBuffer setScaleBufferSize(Session session,
            int maxScaledWidth, int maxScaledHeight);
    public static native void getScaledPixels(Session session,
            ByteBuffer buffer, float scale);
    public static native void getScaledBitmap(Session session,
            Bitmap bitmap, float scale);

    public interface DesktopCallback
    {
        void drawRegion(int x, int y, int width, int height);
        void framebufferUpdateEnd();
        void setCursor(Object cursor, int hotspotX, int hotspotY);
        void bell();
        void setClipboard(String text);
        /**
         * The only callback that returns a value, so native code can read the local clipboard
         * text.
         */
        String getClipboard();
        void setDesktopSize(int width, int height);
        void connSuccess();
    }

    public static final class Session
    {
        /**
         * Package-private and mutable through setToken, so code in this package can swap the
         * native handle a Session refers to.
         */
        long token;
        /**
         * Starts as null and is changed only by setExtra; native code never sees it through the
         * shown methods.
         */
        Object extra;

        Session(long token)
        {
            this.token = token;
            this.extra = null;
        }

        final long getToken()
        {
            return this.token;
        }

        final void setToken(long token)
        {
            this.token = token;
        }

        /**
         * Returns whatever was last passed to setExtra, or null if nothing was.
         */
        public final Object getExtra()
        {
            return extra;
        }

        public final void setExtra(Object extra)
        {
            this.extra = extra;
        }
    }

    public interface SessionCallback
    {
        void sessionClosed(Session session);
    }
}
