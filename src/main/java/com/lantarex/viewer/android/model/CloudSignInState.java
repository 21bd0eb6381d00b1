package com.lantarex.viewer.android.model;

/**
 * States of a cloud sign-in, as kept in CloudSession.signInStatus and pendingOperation. Each value
 * is the ordinal of the matching CloudSession.PendingOperation plus one, which is how SignInDialog
 * turns it back into the step it shows.
 */
final class CloudSignInState
{
    // Asking for the email and password.
    static final int IDLE = 1;
    // The email and password have been sent.
    static final int SIGNING_IN = 2;
    // Changed terms must be accepted.
    static final int TERMS_REQUIRED = 3;
    // The acceptance has been sent.
    static final int TERMS_ACCEPTED = 4;
    // Asking for a second factor.
    static final int SECOND_FACTOR_REQUIRED = 5;
    // The second factor has been sent.
    static final int FACTOR_SUBMITTED = 6;

    private CloudSignInState()
    {
    }
}
