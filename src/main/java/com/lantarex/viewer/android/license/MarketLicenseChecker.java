/*
 * Runs an application license check through the Google Play licensing library and reports the
 * outcome to a listener. checkLicense builds a server-managed policy and a library checker, then
 * starts an asynchronous check whose answers arrive on the inner callback class. Each callback
 * posts result 0 (allowed), 1 (not allowed) or 2 (error) to the listener through a handler; on
 * error it first records a detail code that getLicenseResponse returns. Calling onDestroy after a
 * check lets the library checker release what it holds.
 */
package com.lantarex.viewer.android.license;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.lantarex.viewer.android.utility.Configuration;

public class MarketLicenseChecker implements LicenseChecker
{
    public static final int TYPE = 200;
    /**
     * Detail codes matched in applicationError; each is copied unchanged into mResponse, while any
     * other code becomes -1.
     */
    public static final int ERROR_CHECK_IN_PROGRESS = 1;
    public static final int ERROR_INVALID_PACKAGE_NAME = 2;
    public static final int ERROR_INVALID_PUBLIC_KEY = 3;
    public static final int ERROR_MISSING_PERMISSION = 4;
    public static final int ERROR_NON_MATCHING_UID = 5;
    public static final int ERROR_NOT_MARKET_MANAGED = 6;
    
    public static final String TAG = "MarketLicenseChecker";
    
    // A handle to the context, used to build the license policy.
    private Context mContext;
    
    // Reference to call on completion of the license check
    private LicenseCheckerListener mListener;
    
    // Callback for the asynchronous license check.
    private LicenseCheckerCallback mLicenseCheckerCallback = new MarketLicenseCheckerCallback();
    
    // The Android license checker. Checks for a valid license for this application and
    // package.
    private com.google.android.vending.licensing.LicenseChecker mLicenseChecker;
    
    // The response after the license check
    private int mResponse = 0;
    
    /**
     * The no-argument Handler binds to the constructing thread's looper, so listener calls run
     * there rather than on whatever thread the library callback uses.
     */
    private Handler mHandler = new Handler();
    
    private static String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    
    public MarketLicenseChecker(Context context, LicenseCheckerListener listener)
    {
        mListener = listener;
        mContext = context;
    }
    
    /**
     * Posting instead of calling directly keeps the listener out of the library callback and on
     * the handler's thread.
     */
    private void licenseCheckComplete(final int result)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                mListener.licenseCheckComplete(MarketLicenseChecker.this, result);
            }
        });
    }
    
    public LicenseChecker checkLicense()
    {
        // The policy's stored responses are encoded with a key built from Constants.SALT, the
        // package name and this device's system id.
        Obfuscator obfuscator = new AESObfuscator(Constants.SALT, mContext.getPackageName(), Configuration.systemId(mContext));
        Policy policy = new ServerManagedPolicy(mContext, obfuscator);
        // Kept in a field so onDestroy can reach it; it stays null until the first checkLicense
        // call.
        mLicenseChecker = new com.google.android.vending.licensing.LicenseChecker(mContext, policy, BASE64_PUBLIC_KEY);
        // Returns at once; the outcome comes later through mLicenseCheckerCallback.
        mLicenseChecker.checkAccess(mLicenseCheckerCallback);
        
        return this;
    }
    
    /**
     * Does nothing if checkLicense was never called, because the library checker is created only
     * there.
     */
    public void onDestroy()
    {
        if (mLicenseChecker != null)
        {
            mLicenseChecker.onDestroy();
        }
    }
    
    /**
     * The market check takes no key, so this does nothing.
     */
    public void setLicenseKey(String key)
    {}
    
    /**
     * Holds 0 until applicationError sets it; allow and dontAllow leave it unchanged, so it keeps
     * the last error's code across later checks.
     */
    public int getLicenseResponse()
    {
        return mResponse;
    }
    
    public int getLicenseType()
    {
        return TYPE;
    }
    
    public boolean getSupportsRating()
    {
        return true;
    }
    
    // Implementation of LicenseCheckerCallback
    private class MarketLicenseCheckerCallback implements LicenseCheckerCallback
    {
        public void allow(int reason)
        {
            Log.i(TAG, "allow");
            // Result 0 marks a granted license; the reason code is not passed on.
            licenseCheckComplete(0);
        }
        
        public void dontAllow(int reason)
        {
            Log.i(TAG, "dontAllow");
            // Result 1 marks a refused license, again without the reason.
            licenseCheckComplete(1);
        }
        
        public void applicationError(int errorCode)
        {
            Log.i(TAG, "applicationError");
            // For example, error code 3 stores 3 and an unknown code such as 9 stores -1; the
            // listener only sees result 2 and reads the detail through getLicenseResponse.
            switch (errorCode)
            {
            case ERROR_CHECK_IN_PROGRESS:
                mResponse = 1;
                break;
            case ERROR_INVALID_PACKAGE_NAME:
                mResponse = 2;
                break;
            case ERROR_INVALID_PUBLIC_KEY:
                mResponse = 3;
                break;
            case ERROR_MISSING_PERMISSION:
                mResponse = 4;
                break;
            case ERROR_NON_MATCHING_UID:
                mResponse = 5;
                break;
            case ERROR_NOT_MARKET_MANAGED:
                mResponse = 6;
                break;
            default:
                mResponse = -1;
                break;
            }
            
            // Posted after mResponse is set, so the listener sees the new detail code when it
            // runs.
            licenseCheckComplete(2);
        }
    }
}
