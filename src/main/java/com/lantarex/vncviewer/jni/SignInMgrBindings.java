/*
 * Static native calls that drive account sign-in. beginSignIn starts an attempt that cancelSignIn
 * can abort; a second-factor challenge is answered with continueSignInFactor or
 * continueSignInResendDa; state is read through isSignedIn, isSigningIn, getReauthenticateReason
 * and getNetworkingError. The int constant groups sit beside those int results: RR_ for
 * reauthentication reasons, NOT_SIGNED_IN through OBSOLETE for sign-in state, and NR_ for network
 * errors. Factor and SecondFactorRequest are immutable holders describing a challenge, and
 * SignInUi is the listener for sign-in events.
 */
package com.lantarex.vncviewer.jni;

import java.util.List;

public final class SignInMgrBindings
{
    private SignInMgrBindings()
    {
    }

    public static native void beginSignIn(String login, String passwordUtf8);
    public static native void cancelSignIn();

    public static native int isSignedIn();
    public static native boolean isSigningIn();
    public static native int getReauthenticateReason();
    public static native String getAccountName();
    public static native String getAccountEmail();
    public static native void acceptSignInTerms();
    public static native String getDsrId();

    public static native void signOut(boolean silent);

    public static native int getNetworkingError();

    public static native void continueSignInResendDa();
    /**
     * Takes the same long type and String id that a Factor carries, plus a code string.
     */
    public static native void continueSignInFactor(long type, String id,
            String code);

    /**
     * RR_NONE through RR_GENERAL take 0 to 4, so RR_SCENARIO_COUNT, at 5, is one past the last
     * reason and can size an array indexed by reason.
     */
    public static int RR_NONE     = 0;
    public static int RR_PASSWD   = 1;
    public static int RR_EMAIL    = 2;
    public static int RR_2FA      = 3;
    public static int RR_GENERAL  = 4;
    public static int RR_SCENARIO_COUNT = 5;

    public static int NOT_SIGNED_IN           = 0;
    public static int SIGNED_IN               = 1;
    public static int SIGNED_IN_REAUTHENTICATE= 2;
    public static int OBSOLETE                = 3;

    public static int NR_NONE                            = 0;
    public static int NR_UNUSABLE_PROXY                  = 1;
    public static int NR_PROXY_REFUSED_CONNECTION        = 2;
    public static int NR_PROXY_REFUSED_CREDENTIALS       = 3;
    public static int NR_PROXY_CREDENTIALS_NOT_CONFIGURED= 4;
    public static int NR_GENERAL_NETWORK_ERROR           = 5;

    /**
     * One offered second factor; type is compared against the TOTP, BACKUP and DEVICE_AUTH longs
     * below.
     */
    public static class Factor
    {
        public static final long TOTP           = 0L;
        public static final long BACKUP         = 1L;
        public static final long DEVICE_AUTH    = 2L;

        public final long type;
        public final String id;
        public final String emailAddress;
        public final String totpName;
        public final long backupGeneratedAt;
        public final long backupDigits;

        /**
         * The parameter order puts totpName before emailAddress, which differs from the field
         * declaration order, so callers must match arguments by position here.
         */
        public Factor(long type, String id, String totpName, String emailAddress, long backupGeneratedAt, long backupDigits)
        {
            this.type = type;
            this.id = id;
            this.totpName = totpName;
            this.emailAddress = emailAddress;
            this.backupGeneratedAt = backupGeneratedAt;
            this.backupDigits = backupDigits;
        }
    }

    public static class SecondFactorRequest
    {
        public final List<Factor> factors;

        public final long expiry;

        public final String preAuthenticatedToken;

        /**
         * The arguments come in a different order than the fields are declared. The factors list
         * is stored as given, not copied, so later changes to it by the caller show through.
         */
        public SecondFactorRequest(String preAuthenticatedToken, long expiry, List<Factor> factors)
        {
            this.preAuthenticatedToken = preAuthenticatedToken;
            this.expiry = expiry;
            this.factors = factors;
        }
    }

    /**
     * Each method is a no-op unless the implementor overrides it.
     */
    public interface SignInUi
    {
        default void signInSignedIn()
        {
        }

        default void signInSignedOut(boolean isNotConnected)
        {
        }

        default void signInSecondFactorsRequired(SecondFactorRequest secondFactorRequest)
        {
        }

        default void signInFailed(String emsg, boolean finished, boolean msgDisplayed)
        {
        }

        default void signInChanged(int signedState)
        {
        }

        default void signInTermsChanged()
        {
        }

        default void signInNetworkStatusChanged()
        {
        }

        default void signInTimedOut()
        {
        }
    }
}
