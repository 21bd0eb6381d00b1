/*
 * Chooses a pixel format and encoding for the viewer from a quality setting and, in automatic
 * mode, from line-speed estimates, reporting each choice to a listener. Automatic mode starts at
 * the low settings and switches once to the automatic settings when an estimate exceeds the
 * threshold; nothing in the class switches it back.
 */
package com.lantarex.viewer.android.session;

import com.lantarex.viewersdk.VNCPixelFormat;

@SuppressWarnings("unused")
class ViewerAutoSelector {

    /**
     * Bytes per second that an estimate must strictly exceed to mark the session high speed: 3000
     * does not qualify, 3001 does.
     */
    private final static int HIGH_SPEED_THRESHOLD = 3 * 1000;
    
    private ViewerAutoSelectorListener mListener;
    // Quality levels: 0 automatic, 1 high, 2 low.
    private int mQuality = -1;
    private int mBytesPerSecond = 0;
    private boolean mSessionIsHighSpeed = false;
    
    /**
     * This runs while mListener is still null, so the first notification is dropped by the null
     * checks; setListener itself sends no notification.
     */
    public ViewerAutoSelector() {
        setQuality(0);
    }
    
    /**
     * Repeating the current value does nothing; a new value notifies the listener first, then in
     * automatic mode checks the stored estimate.
     */
    public void setQuality(int selector) {
        if (selector != mQuality) {
            mQuality = selector;
            notifyListener();
            
            switch (mQuality) {
                case 0:
                    upgradeSessionIfNecessary();
                    break;
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    }
    
    public boolean requiresLineSpeedEstimate() {
        return (mQuality == 0 && !mSessionIsHighSpeed);
    }
    
    public void updateLineSpeedEstimate(int bytesPerSecond) {
        mBytesPerSecond = bytesPerSecond;
        if (requiresLineSpeedEstimate()) {
            upgradeSessionIfNecessary();
        }
    }
    
    /**
     * Example: with quality 0 and an estimate of 5000, which is above 3000, the flag is set and
     * the listener moves from RGB_332 with 16 to RGB_888 with 22.
     */
    private void upgradeSessionIfNecessary() {
        if (mQuality == 0 && 
                !mSessionIsHighSpeed && 
                mBytesPerSecond > HIGH_SPEED_THRESHOLD) {
            mSessionIsHighSpeed = true;
            notifyListener();
        }
    }
    
    private void notifyListener() {
        switch (mQuality) {
            case 0:
                if (mSessionIsHighSpeed) {
                    setAutomatic();
                } else {
                    setLow();
                }
                break;
            case 1:
                setHigh();
                break;
            case 2:
                setLow();
        }
    }
    
    private void setAutomatic() {
        if (mListener != null) {
            mListener.onPixelFormatChanged(VNCPixelFormat.RGB_888);
            mListener.onEncodingChanged(22);
        }
    }
    
    private void setLow() {
        if (mListener != null) {
            mListener.onPixelFormatChanged(VNCPixelFormat.RGB_332);
            mListener.onEncodingChanged(16);
        }
    }
    
    private void setHigh() {
        if (mListener != null) {
            mListener.onPixelFormatChanged(VNCPixelFormat.RGB_888);
            mListener.onEncodingChanged(16);
        }
    }
    
    public ViewerAutoSelector setListener(ViewerAutoSelectorListener l) {
        mListener = l;
        return this;
    }
}
