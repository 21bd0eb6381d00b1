/*
 * Delivers a license result fixed at construction to the listener after a delay of whole seconds,
 * while getLicenseResponse returns the error code given to the constructor. checkLicense schedules
 * one delayed call on a handler and onDestroy cancels it; while one is scheduled, further
 * checkLicense calls add nothing.
 */
package com.lantarex.viewer.android.license;

import android.os.Handler;

public class TestLicenseChecker implements LicenseChecker
{
    public static final int TYPE = 300;
    
    // Reference to call on completion of the license check
    private LicenseCheckerListener mListener;
    
    /**
     * Non-null from the first checkLicense until onDestroy; it is not cleared when the result
     * fires, so later checkLicense calls schedule nothing until onDestroy runs.
     */
    private Runnable mResultRunnable = null;
    
    // The response after the license check
    private int mResponse;
    
    // The license check result
    private int mResult;
    
    // How long to delay the response
    private int mDelay;
    
    /**
     * Bound to the constructing thread's looper, where the delayed result is delivered.
     */
    private Handler mHandler = new Handler();
    
    public TestLicenseChecker(int result, int error, int delay, LicenseCheckerListener listener)
    {
        mResult = result;
        mResponse = error;
        mDelay = delay;
        mListener = listener;
    }
    
    public LicenseChecker checkLicense()
    {
        if (mResultRunnable == null)
        {
            mResultRunnable = new Runnable()
            {
                public void run()
                {
                    mListener.licenseCheckComplete(TestLicenseChecker.this, mResult);
                }
            };
            
            // The delay is in seconds; a delay of 3 posts the result 3000 milliseconds later.
            mHandler.postDelayed(mResultRunnable, mDelay * 1000);
        }
        
        return null;
    }
    
    public void setLicenseKey(String key)
    {}
    
    public int getLicenseType()
    {
        return TYPE;
    }
    
    public int getLicenseResponse()
    {
        return mResponse;
    }
    
    /**
     * Cancels a pending result so the listener is not called afterwards, and lets a later
     * checkLicense schedule a new one.
     */
    public void onDestroy()
    {
        if (mResultRunnable != null)
        {
            mHandler.removeCallbacks(mResultRunnable);
            mResultRunnable = null;
        }
    }
    
    public boolean getSupportsRating()
    {
        return false;
    }
}
