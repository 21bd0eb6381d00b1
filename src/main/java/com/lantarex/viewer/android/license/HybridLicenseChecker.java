/*
 * Chains two license checkers behind one LicenseChecker: checkLicense starts the market checker,
 * and this object listens to both children. It falls back to the VNC key checker when the market
 * check fails or errors. Each child's report copies that child's type and response here, and the
 * outcome then goes to the outer listener with this object as the checker. A license key only
 * reaches the VNC checker, and onDestroy tears down both children.
 */
package com.lantarex.viewer.android.license;

import android.content.Context;

public class HybridLicenseChecker implements LicenseChecker, LicenseCheckerListener
{
    private Context mContext;
    private LicenseCheckerListener mListener;

    /**
     * The child most recently started; getSupportsRating asks it, and it stays set after that
     * child reports.
     */
    private LicenseChecker mActiveLicenseChecker = null;

    private int mResponse = LicenseChecker.RESPONSE_ERROR_NONE;
    private int mType = LicenseChecker.TYPE_UNKNOWN;

    private MarketLicenseChecker mMarketLicenseChecker;
    private VNCLicenseChecker mVNCLicenseChecker;

    public HybridLicenseChecker(Context context, LicenseCheckerListener listener)
    {
        mContext = context;
        mListener = listener;

        mMarketLicenseChecker = new MarketLicenseChecker(mContext, this);
        mVNCLicenseChecker = new VNCLicenseChecker(mContext, this);
    }

    public HybridLicenseChecker checkLicense()
    {
        assert(mActiveLicenseChecker == null);

        checkLicense(mMarketLicenseChecker);

        return this;
    }

    public void licenseCheckComplete(LicenseChecker licenseChecker, int result)
    {
        // Type and response come from whichever child reported last, so after a fallback they
        // describe the VNC check, not the market one.
        mType = licenseChecker.getLicenseType();
        mResponse = licenseChecker.getLicenseResponse();

        switch (result)
        {
            case LicenseChecker.LICENSE_CHECK_PASS:
            case LicenseChecker.LICENSE_CHECK_NEW_KEY:
                mListener.licenseCheckComplete(this, result);
                break;
            case LicenseChecker.LICENSE_CHECK_FAIL:
            case LicenseChecker.LICENSE_CHECK_ERROR:
                if (mVNCLicenseChecker == null || licenseChecker == mVNCLicenseChecker)
                {
                    // We have checked both Android Market and the VNC local
                    // (or it doesn't matter because VNC local is excluded).
                    // Return the failure to the caller.
                    mListener.licenseCheckComplete(this, result);
                }
                else
                {
                    // The license check for Android Market has failed so
                    // we'll check the VNC local key.
                    checkLicense(mVNCLicenseChecker);
                }
                break;
            // Any other code, such as LICENSE_CHECK_NOT_SUPPORTED or LICENSE_CHECK_UNKNOWN,
            // reaches the outer listener as LICENSE_CHECK_ERROR.
            default:
                mListener.licenseCheckComplete(this, LicenseChecker.LICENSE_CHECK_ERROR);
                break;
        }
    }

    private void checkLicense(LicenseChecker licenseChecker)
    {
        // Recorded before starting, so a child that reports from inside its own checkLicense
        // already counts as active when getSupportsRating is asked.
        mActiveLicenseChecker = licenseChecker;
        licenseChecker.checkLicense();
    }

    public void setLicenseKey(String licenseKey)
    {
        mVNCLicenseChecker.setLicenseKey(licenseKey);
    }

    public void onDestroy()
    {
        destroyLicenseChecker(mMarketLicenseChecker);
        destroyLicenseChecker(mVNCLicenseChecker);
    }

    private void destroyLicenseChecker(LicenseChecker licenseChecker)
    {
        if (licenseChecker != null)
        {
            licenseChecker.onDestroy();
        }
    }

    public int getLicenseResponse()
    {
        return mResponse;
    }

    public int getLicenseType()
    {
        return mType;
    }

    public boolean getSupportsRating()
    {
        // Rating support is reported only when the last response was error-free; otherwise the
        // answer is false.
        return (getLicenseResponse() == RESPONSE_ERROR_NONE && mActiveLicenseChecker != null)
               ? mActiveLicenseChecker.getSupportsRating()
               : false;
    }
}
