package com.lantarex.viewer.android.model;

/**
 * Actions raised by error entries through CloudSession.accept.
 */
public interface SignInActionListener
{
    void openUrl( String url );

    /**
     * Called with true for a re-authentication request and with false for
     * a sign-in request.
     */
    void signOut( boolean resetTextFields );
}
