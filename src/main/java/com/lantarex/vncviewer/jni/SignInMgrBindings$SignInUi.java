package com.lantarex.vncviewer.jni;

/**
 * Each method has a matching no-op in SignInMgrBindings$SignInUi$$CC.
 */
public interface SignInMgrBindings$SignInUi
{
    void signInSignedIn();
    void signInSignedOut(boolean isNotConnected);
    void signInSecondFactorsRequired(SignInMgrBindings$SecondFactorRequest secondFactorRequest);
    void signInFailed(String emsg, boolean finished, boolean msgDisplayed);
    void signInChanged(int signedState);
    void signInTermsChanged();
    void signInNetworkStatusChanged();
    void signInTimedOut();
}
