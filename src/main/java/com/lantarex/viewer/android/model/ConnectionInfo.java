/*
 * Carries the host, user name and password that ConnectionUris.parse pulls out of a URI. parse
 * always sets the host, possibly to an empty string, while the user name and password stay null
 * when the URI has none.
 */
package com.lantarex.viewer.android.model;

public final class ConnectionInfo {
    private String userName;
    private String password;
    private String host;

    public final String getUserName() {
        return this.userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getHost() {
        return this.host;
    }

    public final void setHost(String host) {
        this.host = host;
    }
}
