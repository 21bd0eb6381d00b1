/*
 * Holds one security notice: a flag for the green stripes tile, the message text and the severity,
 * plus the service that made it.
 */
package com.lantarex.viewer.android.app;

public final class SecurityNotice {
    final ConnectionService service;
    public boolean stripes;
    public String message;
    public int severity;

    SecurityNotice(ConnectionService service, boolean stripes, String message, int severity) {
        this.service = service;
        this.stripes = stripes;
        this.message = message;
        this.severity = severity;
    }
}
