/*
 * Validates license keys passed to setLicenseKey and keeps an accepted key cached in private
 * preferences for later checks. checkLicense reads the cached key, stored in a local form produced
 * with this device's system id, and reports 0 when it is valid, 1 when none is cached and 2 on
 * failure. setLicenseKey parses a new key, caches its local form and reports 3, or clears the
 * cache on a special string. Both paths run trial keys through checkPolicy, which reports expiry
 * itself, and every result reaches the listener through a handler post, with the detail in
 * mReponseCode.
 */
package com.lantarex.viewer.android.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lantarex.viewer.android.utility.Configuration;

public class VNCLicenseChecker
        implements LicenseChecker
{
    public static final int TYPE = 100;
    
    // Reponse codes
    public static final int RESPONSE_ERROR_BAD_KEY_LENGTH = 1;
    public static final int RESPONSE_ERROR_DIGEST_MISMATCH = 2;
    public static final int RESPONSE_ERROR_BAD_KEY_CHARACTER = 3;
    public static final int RESPONSE_ERROR_INVALID_DIGEST_LENGTH = 4;
    public static final int RESPONSE_ERROR_UNSUPPORTED_ALGORITHM = 5;
    public static final int RESPONSE_ERROR_UNSUPPORTED_ENCODING = 6;
    public static final int RESPONSE_ERROR_INVALID_SYSTEM_ID = 7;
    public static final int RESPONSE_ERROR_LICENSE_REMOVED = 100;
    public static final int RESPONSE_ERROR_LICENSE_EXPIRED = 101;
    public static final int RESPONSE_NEW_LICENSE_FULL = 200;
    public static final int RESPONSE_NEW_LICENSE_TRIAL = 201;
    
    // Product identifier used when validating license keys
    private static final byte[] PRODUCT_ID = { 0, 0, 0, 0, 0, 0, 0, 0 };
    
    // A handle to the context, for accessing shared information like preferences.
    private Context mContext;
    
    // Reference to call on completion of the license check
    private LicenseCheckerListener mListener;
    
    private SharedPreferences mSharedPreferences;
    
    // The response code after a license check
    private int mReponseCode = 0;
    
    /**
     * Bound to the constructing thread's looper, so results arrive there even though the checks
     * themselves run synchronously.
     */
    private Handler mHandler = new Handler();
    
    public VNCLicenseChecker(Context context, LicenseCheckerListener listener)
    {
        mContext = context;
        mListener = listener;
        // Mode 0 keeps the file private to the application; its "local_key" entry is this class's
        // only persisted state.
        mSharedPreferences = mContext.getSharedPreferences("viewer_preferences", 0);
    }
    
    public LicenseChecker checkLicense()
    {
        // Without a cached key the result is 1 and mReponseCode keeps its previous value.
        if (mSharedPreferences.contains("local_key"))
        {
            try
            {
                Key key = Key.localKey(
                        mSharedPreferences.getString("local_key", ""), PRODUCT_ID, Configuration.systemId(mContext));
                
                // A failed trial check has already posted result 2 with the expired code, so only
                // the cache needs removing here.
                if (!checkPolicy(key))
                {
                    removeCachedKey();
                }
                else
                {
                    licenseCheckComplete(0);
                }
            }
            catch (VNCKeyException e)
            {
                // A key that cannot be parsed is dropped, so the next check reports 1 instead of
                // failing again.
                mReponseCode = e.errorCode;
                removeCachedKey();
                licenseCheckComplete(2);
            }
        }
        else
        {
            licenseCheckComplete(1);
        }
        
        return this;
    }
    
    private void removeCachedKey()
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("local_key");
        // commit writes synchronously, so the change is stored before the listener is told; its
        // boolean result is not checked.
        editor.commit();
    }
    
    private void cacheKey(String key)
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("local_key", key);
        editor.commit();
    }
    
    private void licenseCheckComplete(final int result)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                mListener.licenseCheckComplete(VNCLicenseChecker.this, result);
            }
        });
    }
    
    public void setLicenseKey(String licenseKey)
    {
        // This exact string is treated as a command that clears the cached key and reports result
        // 2 with code 100 instead of being parsed.
        if (licenseKey.equals("REMOVE-LICENSE"))
        {
            removeCachedKey();
            mReponseCode = RESPONSE_ERROR_LICENSE_REMOVED;
            licenseCheckComplete(2);
        }
        else
        {
            try
            {
                // A new key is parsed without the system id; the id is applied only when producing
                // the local form to cache, which checkLicense later reads back.
                Key key = Key.remoteKey(licenseKey, PRODUCT_ID);
                // If the trial check fails, checkPolicy has already posted result 2 with code 101
                // and nothing is cached.
                if (checkPolicy(key))
                {
                    cacheKey(key.getLocalKey(Configuration.systemId(mContext)));
                    // The listener runs from a later post, so when this is called on the handler's
                    // thread mReponseCode already holds 200 or 201 by then.
                    licenseCheckComplete(3);
                    
                    if (key.isTrial())
                    {
                        mReponseCode = RESPONSE_NEW_LICENSE_TRIAL;
                    }
                    else
                    {
                        mReponseCode = RESPONSE_NEW_LICENSE_FULL;
                    }
                }
            }
            catch (VNCKeyException e)
            {
                mReponseCode = e.errorCode;
                licenseCheckComplete(2);
            }
        }
    }
    
    private boolean checkPolicy(Key key)
    {
        boolean result = true;
        // Non-trial keys pass without any date check.
        if (key.isTrial())
        {
            // If the license is trial, check that current date is between issue and expiry
            LicenseDate today = new LicenseDate();
            LicenseDate issueDate = key.getIssueDate();
            // The nonce is used as the trial length in days, counted from the issue date.
            LicenseDate expiryDate = issueDate.addDays(key.getNonce());
            
            // Today is compared against the day before issue and against issue plus nonce days;
            // with issue day 10 and a nonce of 30 those bounds are day 9 and day 40.
            if (issueDate.addDays(-1L).after(today) || today.after(expiryDate))
            {
                // Reports expiry itself, so callers only clean up on a false return.
                mReponseCode = RESPONSE_ERROR_LICENSE_EXPIRED;
                licenseCheckComplete(2);
                result = false;
            }
        }
        
        return result;
    }
    
    /**
     * No handler posts are cancelled here, so results already posted still reach the listener.
     */
    public void onDestroy()
    {
    }
    
    public int getLicenseResponse()
    {
        return mReponseCode;
    }
    
    public int getLicenseType()
    {
        return TYPE;
    }
    
    public boolean getSupportsRating()
    {
        return false;
    }
}
