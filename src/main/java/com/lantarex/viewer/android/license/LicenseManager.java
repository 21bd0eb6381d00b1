/*
 * Process-wide singleton that runs one license check and turns its outcome into UI. It owns a
 * checker, a test checker after setTestResult and a HybridLicenseChecker otherwise, keeps the
 * result that checker reports, and shows an error or new-key dialog once a context is attached.
 * The order it expects is setContext, then setListener (because clearContext clears the listener),
 * optionally setLicenseKey, then checkLicense. A stored result survives clearContext, so a later
 * setContext shows its dialog. Closing a dialog broadcasts a finish action and discards the
 * singleton.
 */
package com.lantarex.viewer.android.license;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.InclusiveBlockingKeyListener;

/**
 * Class that allows checking of the license.
 */
public class LicenseManager implements LicenseCheckerListener {
    private static final int DIALOG_NONE = -1;
    private static final int DIALOG_NEW_KEY = 0;
    private static final int DIALOG_ERROR = 1;
    private static final int DIALOG_LICENSE_NOT_SUPPORTED = 2;
    /**
     * checkLicense and setLicenseKey read these states, licenseCheckComplete sets STATE_RESULT,
     * and reset returns to STATE_UNINITIALIZED (0).
     */
    private static final int STATE_UNINITIALIZED = 0;
    private static final int STATE_KEY = 1;
    private static final int STATE_CHECK_PENDING = 2;
    private static final int STATE_CHECK = 3;
    private static final int STATE_RESULT = 4;

    protected static final String TAG = "LicenseManager";

    private static LicenseManager sInstance;

    private boolean mShowDialog = true;
    private Dialog mDialog;
    private Context mContext;
    private LicenseChecker mLicenseChecker;
    private LicenseManagerListener mListener;
    private String mLicenseKey;
    private int mLicenseType;
    private int mLicenseResponse;
    private int mLicenseResult;
    private boolean mLicenseSupportsRating;
    private int mState = STATE_UNINITIALIZED;
    /**
     * Built when the singleton is first created, so finish requests run on the looper of the
     * thread that first called getInstance.
     */
    private Handler mHandler = new Handler();
    /**
     * Once setTestResult sets it, createLicenseChecker builds TestLicenseChecker for the rest of
     * this instance's life; only a fresh instance after destroyInstance starts without it.
     */
    private boolean mTest;
    private int mTestResult;
    private int mTestError;
    private int mTestDelay;

    private LicenseManager() {
    }

    public static synchronized LicenseManager getInstance() {
        if (sInstance == null) {
            sInstance = new LicenseManager();
        }
        return sInstance;
    }

    /**
     * After this, getInstance builds a new manager, so the key, result, test settings and state
     * are all lost.
     */
    private static synchronized void destroyInstance() {
        sInstance = null;
    }

    /*
     * Starts the check when uninitialized and a license checker exists; once a
     * key has been set the check is only marked as pending.
     */
    public synchronized LicenseManager checkLicense() {
        switch (mState) {
        case STATE_UNINITIALIZED:
            // No checker exists before setContext or setLicenseKey, so then the call does nothing
            // and the state stays uninitialized.
            if (mLicenseChecker != null) {
                mState = STATE_CHECK;
                mLicenseChecker.checkLicense();
            }
            break;
        case STATE_KEY:
            mState = STATE_CHECK_PENDING;
            break;
        default:
            // Ignore - either in the process of checking, or have already
            // checked
            break;
        }

        return this;
    }

    public synchronized void setTestResult(int testResult, int testError,
        int testDelay) {
        Log.d(TAG, "setTestResult has been called");
        // Resetting destroys any current checker, so the next createLicenseChecker builds a test
        // checker with these values.
        reset();
        mTest = true;
        mTestResult = testResult;
        mTestError = testError;
        mTestDelay = testDelay;
    }

    public synchronized LicenseManager setContext(Context context) {
        assert context != null;

        // This also clears the listener, so setListener must follow setContext. Unless a result is
        // held, the state drops to uninitialized and any key must be set again.
        clearContext();

        mContext = context;

        // A checker is built for the new context even when no check is requested, and it is given
        // no key here.
        createLicenseChecker();

        // Acts on a result kept from before clearContext, showing its dialog now that a context
        // exists.
        handleCheckerResult();

        return this;
    }

    public synchronized LicenseManager setListener(
        LicenseManagerListener listener) {
        mListener = listener;

        return this;
    }

    public synchronized LicenseManager clearContext() {
        dismissDialog();

        mContext = null;

        mListener = null;

        destroyLicenseChecker();

        // A stored result is kept across contexts; earlier progress is dropped because the checker
        // it belonged to is gone.
        if (mState != STATE_RESULT) {
            reset();
        }

        return this;
    }

    private synchronized void destroyLicenseChecker() {
        if (mLicenseChecker != null) {
            mLicenseChecker.onDestroy();
            mLicenseChecker = null;
        }
    }

    private synchronized void reset() {
        destroyLicenseChecker();
        // The literal 0 equals STATE_UNINITIALIZED.
        mState = 0;
    }

    /**
     * Implementation of the LicenseCheckerListener interface. Stores the
     * result of the license check and acts on it.
     */
    public synchronized void licenseCheckComplete(LicenseChecker licenseChecker,
        int licenseCheckResult) {
        // Store the result for when the calling context becomes ready
        mLicenseResult = licenseCheckResult;
        // Copied now because the checker is destroyed and released a few lines below, leaving only
        // these fields for later reads.
        mLicenseType = licenseChecker.getLicenseType();
        mLicenseResponse = licenseChecker.getLicenseResponse();
        mLicenseSupportsRating = licenseChecker.getSupportsRating();

        mState = STATE_RESULT;

        if (mListener != null) {
            // The listener hears the result before any dialog is shown; with no listener set, the
            // result is only stored.
            mListener.onLicenseCheckComplete(this, licenseCheckResult);
        }

        // Destroy license checker now that we have a valid result
        destroyLicenseChecker();

        // See if we can act on the result now
        handleCheckerResult();
    }

    private synchronized boolean doShowDialog() {
        return mShowDialog;
    }

    public synchronized void setShowDialog(boolean show) {
        mShowDialog = show;
    }

    /*
     * Show a dialog using the supplied id and return true if successful, false
     * otherwise.
     */
    private synchronized boolean showDialog(int dialogId) {
        // Returns false only when no context is attached; the caller then finishes activities
        // without a dialog.
        boolean result = true;

        dismissDialog();

        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            switch (dialogId) {
            case DIALOG_ERROR:
            case DIALOG_LICENSE_NOT_SUPPORTED:
                final String errorString;
                // DIALOG_ERROR and DIALOG_LICENSE_NOT_SUPPORTED share a builder; the message is
                // chosen by the stored result code, not by dialogId.
                if (mLicenseResult == LicenseChecker.LICENSE_CHECK_ERROR) {
                    // Provide a little more information for the error case
                    errorString =
                        String.format(
                            mContext.getResources().getString(
                                R.string.dialog_license_error_body),
                            getLicenseResponse());
                } else if (mLicenseResult == LicenseChecker.LICENSE_CHECK_NOT_SUPPORTED) {
                    // The current license type is not supported
                    errorString =
                        mContext.getResources().getString(
                            R.string.dialog_license_error_unsupported);
                } else {
                    // Reached for LICENSE_CHECK_FAIL, the only other code that handleCheckerResult
                    // maps to these dialogs.
                    errorString =
                        mContext.getResources().getString(
                            R.string.error_invalid_license);
                }
                // Not cancellable, so the back key does not close it; the OK button dismisses it
                // and posts the finish request.
                builder
                .setTitle(R.string.dialog_license_error_title)
                .setMessage(errorString)
                .setCancelable(false)
                .setOnKeyListener(new InclusiveBlockingKeyListener())
                .setPositiveButton(R.string.dialog_license_error_button_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                            int id) {
                            dismissDialog();
                            finishActivitiesUsingHandler();
                        }
                    });
                break;
            case DIALOG_NEW_KEY:
                // The body is the localized response text, such as the full or trial new-license
                // message for type 100 responses 200 or 201.
                builder
                .setTitle(R.string.dialog_license_success_title)
                .setMessage(getLicenseResponse())
                .setCancelable(false)
                .setOnKeyListener(new InclusiveBlockingKeyListener())
                .setPositiveButton(R.string.dialog_license_error_button_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                            int id) {
                            dismissDialog();
                            // The stored result becomes PASS, although the finish request posted
                            // next still clears the context and discards this instance.
                            mLicenseResult =
                                LicenseChecker.LICENSE_CHECK_PASS;
                            finishActivitiesUsingHandler();

                        }
                    });
                break;
            }

            mDialog = builder.create();
            Log.i(TAG, "Showing dialog " + mDialog);
            mDialog.show();
        } else {
            result = false;
        }

        return result;
    }

    /*
     * Dismisses the dialog and sets it to null so that the null check can be
     * performed when checking whether or not the dialog is currently showing.
     */
    private synchronized void dismissDialog() {
        if (mDialog != null) {
            Log.i(TAG, "Dismissing dialog " + mDialog);
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Posts finishActivities to the handler.
     */
    private void finishActivitiesUsingHandler() {
        // Posting defers the finish until the current callback returns, so dismissDialog and the
        // rest of the click or check handling complete first.
        mHandler.post(new Runnable() {
            public void run() {
                finishActivities();
            }
        });
    }

    private synchronized void finishActivities() {
        // Broadcast a request for the activities to finish
        if (mContext != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.lantarex.viewer.android.ACTION_FINISH");
            // The broadcast needs the context, so clearContext runs only after sending.
            mContext.sendBroadcast(broadcastIntent);
            clearContext();
        }

        // Destroy the instance for the sake of clean up.
        destroyInstance();
    }

    /*
     * Handles the result provided by the license checker. If a dialog is not
     * currently showing then one will be shown to alert the user. Please see
     * showDialog for a list of possible errors.
     */
    private synchronized void handleCheckerResult() {
        if (mState == STATE_RESULT) {
            int dialogId = DIALOG_NONE; // Default

            // When setShowDialog(false) has turned dialogs off, no result leads to a dialog or a
            // finish request.
            final boolean doShowDialog = doShowDialog();
            if (doShowDialog) {
                switch (mLicenseResult) {
                case LicenseChecker.LICENSE_CHECK_NEW_KEY:
                    dialogId = DIALOG_NEW_KEY;
                    break;
                case LicenseChecker.LICENSE_CHECK_FAIL:
                case LicenseChecker.LICENSE_CHECK_ERROR:
                    dialogId = DIALOG_ERROR;
                    break;
                case LicenseChecker.LICENSE_CHECK_NOT_SUPPORTED:
                    dialogId = DIALOG_LICENSE_NOT_SUPPORTED;
                    break;
                case LicenseChecker.LICENSE_CHECK_PASS:
                default: // No action to be carried out on a pass.
                    break;
                }
            }

            if (dialogId != DIALOG_NONE) {
                final boolean didShowDialog = showDialog(dialogId);
                // Without a context no dialog can be shown, so activities are finished directly;
                // finishActivities then only discards the instance because it has no context to
                // broadcast with.
                if (!didShowDialog) {
                    finishActivitiesUsingHandler();
                }
            }
        }
    }

    /**
     * Not synchronized and reads mContext directly, so call only while a context is attached. Only
     * types 100 and 200 have names, so the 300 from AmazonLicenseChecker shows as unknown.
     */
    public String getLicenseType() {
        final int id;
        switch (mLicenseType) {
        case 100:
            id = R.string.license_type_lantarex;
            break;
        case 200:
            id = R.string.license_type_market;
            break;
        default:
            id = R.string.license_type_unknown;
        }

        return mContext.getResources().getString(id);
    }

    /**
     * The meaning of a response depends on the type: 200 uses market codes 0 to 6 and 100 uses its
     * own codes. Any unlisted pair falls back to the unknown string, and a context must be
     * attached.
     */
    public String getLicenseResponse() {
        final int id;
        switch (mLicenseType) {
        case 200:
            switch (mLicenseResponse) {
            case LicenseChecker.RESPONSE_ERROR_NONE:
                id = R.string.license_response_error_none;
                break;
            case 1:
                id = R.string.license_response_error_market_check_in_progress;
                break;
            case 2:
                id = R.string.license_response_error_market_invalid_package_name;
                break;
            case 3:
                id = R.string.license_response_error_market_invalid_public_key;
                break;
            case 4:
                id = R.string.license_response_error_market_missing_permission;
                break;
            case 5:
                id = R.string.license_response_error_market_non_matching_uid;
                break;
            case 6:
                id = R.string.license_response_error_market_not_market_managed;
                break;
            default:
                id = R.string.license_response_error_unknown;
                break;
            }
            break;
        case 100:
            // The codes 3 to 6 here are the ones KeyUtils passes to VNCKeyException; 5 (SHA-1
            // missing) and 6 (UTF-8 missing) share one message.
            switch (mLicenseResponse) {
            case LicenseChecker.RESPONSE_ERROR_NONE:
                id = R.string.license_response_error_none;
                break;
            case 100:
                id =
                    R.string.license_response_error_lantarex_license_removed;
                break;
            case 101:
                id =
                    R.string.license_response_error_lantarex_license_expired;
                break;
            case 201:
                id =
                    R.string.license_response_lantarex_body_new_license_trial;
                break;
            case 200:
                id =
                    R.string.license_response_lantarex_body_new_license_full;
                break;
            case 1:
                id =
                    R.string.license_response_error_lantarex_bad_key_length;
                break;
            case 3:
                id =
                    R.string.license_response_error_lantarex_bad_key_character;
                break;
            case 2:
                id =
                    R.string.license_response_error_lantarex_digest_mismatch;
                break;
            case 7:
                id =
                    R.string.license_response_error_lantarex_invalid_system_id;
                break;
            case 4:
                id =
                    R.string.license_response_error_lantarex_invalid_digest_length;
                break;
            case 5:
                id =
                    R.string.license_response_error_lantarex_unsupported_algorithm;
                break;
            case 6:
                id =
                    R.string.license_response_error_lantarex_unsupported_algorithm;
                break;
            default:
                id =
                    R.string.license_response_error_unknown;
            }
            break;
        default:
            id = R.string.license_response_error_unknown;
        }

        return mContext.getResources().getString(id);
    }

    public synchronized LicenseManager setLicenseKey(String licenseKey) {
        // The last condition re-applies an unchanged key after reset or clearContext has returned
        // the state to uninitialized.
        if ((mLicenseKey == null) || !mLicenseKey.equals(licenseKey)
            || (mState == STATE_UNINITIALIZED)) {
            // The KeyFile has changed so ensure that we set the state
            reset();

            // Set the license key
            mLicenseKey = licenseKey;

            // A fresh checker is made for every key change, using whatever context is current at
            // that moment.
            createLicenseChecker();

            mState = STATE_KEY;

            // The key is handed over but no check starts; a following checkLicense only moves the
            // state to pending.
            mLicenseChecker.setLicenseKey(licenseKey);
        }

        return this;
    }

    /**
     * Replaces mLicenseChecker without destroying the old one; callers reach this after reset or
     * clearContext has already destroyed it.
     */
    private synchronized void createLicenseChecker() {
        if (mTest) {
            mLicenseChecker =
                new TestLicenseChecker(mTestResult, mTestError,
                    mTestDelay, this);
        } else {
            mLicenseChecker = new HybridLicenseChecker(mContext, this);
        }
    }

    public synchronized boolean licenseSupportsRating() {
        Log.i(TAG, "licenseSupportsRating");
        // Holds the value copied from the last completed check; it stays false until a check
        // finishes.
        return mLicenseSupportsRating;
    }

}
