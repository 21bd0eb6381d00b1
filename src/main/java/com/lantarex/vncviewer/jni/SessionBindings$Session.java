package com.lantarex.vncviewer.jni;

public final class SessionBindings$Session
{
    /**
     * token can be read and set only inside this package, while extra is a free slot for callers
     * that starts null.
     */
    long token;
    Object extra;

    SessionBindings$Session(long token)
    {
        this.token = token;
        this.extra = null;
    }

    final long getToken()
    {
        return this.token;
    }

    final void setToken(long token)
    {
        this.token = token;
    }

    public final Object getExtra()
    {
        return extra;
    }

    public final void setExtra(Object extra)
    {
        this.extra = extra;
    }
}
