/*
 * Receives the pixel format and encoding number that ViewerAutoSelector chooses, with the format
 * reported first each time.
 */
package com.lantarex.viewer.android.session;

import com.lantarex.viewersdk.VNCPixelFormat;

@SuppressWarnings("unused")
interface ViewerAutoSelectorListener {
    void onPixelFormatChanged(VNCPixelFormat format);
    void onEncodingChanged(int encoding);
}
