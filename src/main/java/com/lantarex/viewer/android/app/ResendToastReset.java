/*
 * Enables the dialog's resend-email text again when ResendEmailSpan's delayed post fires.
 */
package com.lantarex.viewer.android.app;

final class ResendToastReset implements Runnable {
    final ResendEmailSpan span;

    ResendToastReset(ResendEmailSpan resendEmailSpan) {
        span = resendEmailSpan;
    }

    @Override
    public final void run() {
        span.dialog.deviceAuthResendEmail.setEnabled(true);
    }

   }
