package com.lantarex.vncviewer.jni;

import java.util.List;

public class SignInMgrBindings$SecondFactorRequest
{
    public final List factors;

    public final long expiry;

    public final String preAuthenticatedToken;

    public SignInMgrBindings$SecondFactorRequest(String preAuthenticatedToken, long expiry, List factors)
    {
        this.preAuthenticatedToken = preAuthenticatedToken;
        this.expiry = expiry;
        // The list is stored as given, not copied, so later changes to the caller's list show
        // through.
        this.factors = factors;
    }
}
