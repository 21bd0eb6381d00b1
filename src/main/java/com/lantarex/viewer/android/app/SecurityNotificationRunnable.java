package com.lantarex.viewer.android.app;

final class SecurityNotificationRunnable implements Runnable {
    final SecurityNotifierAdapter owner;
    final String type;
    final int severity;
    final String message;

    @Override
    public final void run() {
        // Notices are dropped when no UI callbacks are attached.
        if (this.owner.owner.service.callbacks != null) {
            SecurityNotice securityNotice;
            // Notices of the green stripes tile type are flagged on the notice.
            boolean isGreenStripes = "StripesTileGreen".equals(this.type);
            // Any other type, including null, gives false, because equals is called on the
            // constant string.
            securityNotice = new SecurityNotice(this.owner.owner.service, isGreenStripes, this.message, this.severity);
            this.owner.owner.service.callbacks.showSecurityNotice(securityNotice);
        }
    }

    SecurityNotificationRunnable(SecurityNotifierAdapter owner, String type, String message, int severity) {
        this.owner = owner;
        this.type = type;
        this.message = message;
        this.severity = severity;
    }
}
