package com.lantarex.vncviewer.jni;

/**
 * Empty static bodies taking the interface as $this act as no-op defaults for every SignInUi
 * method, signInNetworkStatusChanged included.
 */
public abstract class SignInMgrBindings$SignInUi$$CC
{
    public static void signInSignedIn(SignInMgrBindings$SignInUi $this)
    {
    }

    public static void signInSignedOut(SignInMgrBindings$SignInUi $this, boolean isNotConnected)
    {
    }

    public static void signInSecondFactorsRequired(SignInMgrBindings$SignInUi $this, SignInMgrBindings$SecondFactorRequest request)
    {
    }

    public static void signInFailed(SignInMgrBindings$SignInUi $this, String emsg, boolean fromDsr, boolean isFinalError)
    {
    }

    public static void signInChanged(SignInMgrBindings$SignInUi $this, int signedState)
    {
    }

    public static void signInTermsChanged(SignInMgrBindings$SignInUi $this)
    {
    }

    public static void signInNetworkStatusChanged(SignInMgrBindings$SignInUi $this)
    {

    }

    public static void signInTimedOut(SignInMgrBindings$SignInUi $this)
    {
    }
}
