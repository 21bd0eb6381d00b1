/*
 * Reads one pending GL error code and logs a readable description under the caller's tag. When the
 * code means no error, it does nothing. The descriptions cover EGL error codes and one GL code,
 * and any other value is logged as its number.
 */
package com.lantarex.viewer.android.utility;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class OpenGL {

    public static void checkError(String aLogTag, GL10 gl) {
        // glGetError returns one recorded error and clears it, so further queued errors need
        // further calls.
        int error = gl.glGetError();

        // Either EGL_SUCCESS or GL_NO_ERROR counts as success and skips the logging.
        if ((EGL10.EGL_SUCCESS != error) && (GL10.GL_NO_ERROR != error)) {
            String errorDescription;
            switch (error) {
            case EGL10.EGL_NOT_INITIALIZED:
                errorDescription = "EGL is not initialized, or could not be initialized, for the specified EGL display connection.";
                break;
            case EGL10.EGL_BAD_ACCESS:
                errorDescription = "EGL cannot access a requested resource (for example a context is bound in another thread).";
                break;
            case EGL10.EGL_BAD_ALLOC:
                errorDescription = "EGL failed to allocate resources for the requested operation.";
                break;
            case EGL10.EGL_BAD_ATTRIBUTE:
                errorDescription = "An unrecognized attribute or attribute value was passed in the attribute list.";
                break;
            case EGL10.EGL_BAD_CONTEXT:
                errorDescription = "An EGLContext argument does not name a valid EGL rendering context.";
                break;
            case EGL10.EGL_BAD_CONFIG:
                errorDescription = "An EGLConfig argument does not name a valid EGL frame buffer configuration.";
                break;
            case EGL10.EGL_BAD_CURRENT_SURFACE:
                errorDescription = "The current surface of the calling thread is a window, pixel buffer or pixmap that is no longer valid.";
                break;
            case EGL10.EGL_BAD_DISPLAY:
                errorDescription = "An EGLDisplay argument does not name a valid EGL display connection.";
                break;
            case EGL10.EGL_BAD_SURFACE:
                errorDescription = "An EGLSurface argument does not name a valid surface (window, pixel buffer or pixmap) configured for GL rendering.";
                break;
            case EGL10.EGL_BAD_MATCH:
                errorDescription = "Arguments are inconsistent (for example, a valid context requires buffers not supplied by a valid surface).";
                break;
            case EGL10.EGL_BAD_PARAMETER:
                errorDescription = "One or more argument values are invalid.";
                break;
            case EGL10.EGL_BAD_NATIVE_PIXMAP:
                errorDescription = "A NativePixmapType argument does not refer to a valid native pixmap.";
                break;
            case EGL10.EGL_BAD_NATIVE_WINDOW:
                errorDescription = "A NativeWindowType argument does not refer to a valid native window.";
                break;
            case EGL10.EGL_SUCCESS:
                errorDescription = "The last function succeeded without error.";
                break;
            case GL10.GL_INVALID_VALUE:
                errorDescription = "Invalid value";
                break;
            // Codes not listed, including other GL errors, are logged as their decimal value.
            default:
                errorDescription = String.format("Unknown error: %d", error);
            }
            // Logged at error level with the description in single quotes, for example: OpenGL
            // failed: 'Invalid value'.
            Log.e(aLogTag, String.format("OpenGL failed: '%s'", errorDescription));
        }
    }

}
