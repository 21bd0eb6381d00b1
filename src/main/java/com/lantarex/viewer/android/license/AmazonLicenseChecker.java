/*
 * Reports a license pass on every check without looking at any key. checkLicense posts the pass to
 * the listener through a Handler, so the callback arrives after the call returns. The response
 * always reads as no error.
 */
package com.lantarex.viewer.android.license;

import android.os.Handler;

public class AmazonLicenseChecker implements LicenseChecker
{
    public final static int TYPE = 300;

    private LicenseCheckerListener mListener;
    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs this
     * checker.
     */
    private Handler mHandler = new Handler();

    public AmazonLicenseChecker(LicenseCheckerListener listener)
    {
        mListener = listener;
    }

    public LicenseChecker checkLicense()
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                mListener.licenseCheckComplete(AmazonLicenseChecker.this, LicenseChecker.LICENSE_CHECK_PASS);
            }
        });

        return this;
    }

    public void setLicenseKey(String licenseKey)
    {
    }

    public void onDestroy()
    {
    }

    public int getLicenseType()
    {
        return TYPE;
    }

    public int getLicenseResponse()
    {
        return RESPONSE_ERROR_NONE;
    }

    public boolean getSupportsRating()
    {
        return false;
    }
}
