/*
 * A clickable span over the whole resend message in the device auth prompt. A click shows a
 * centred custom toast, disables the resend text, posts a ResendToastReset to enable it again 2000
 * ms later, and asks CloudSession to resend.
 */
package com.lantarex.viewer.android.app;

import android.os.Handler;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.CloudSession;

final class ResendEmailSpan extends ClickableSpan {
    final SignInDialog dialog;

    ResendEmailSpan(SignInDialog signInDialog) {
        dialog = signInDialog;
    }

    @Override
    public final void onClick(View widget) {
        LayoutInflater inflater = dialog.getLayoutInflater();
        // Inflated with a null parent because the toast, not a view hierarchy, hosts it.
        View layout = inflater.inflate(
                R.layout.dialog_cloud_authentication_resend_toast, null);
        Toast toast = new Toast(dialog.getContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
        toast.setDuration(Toast.LENGTH_SHORT);

        dialog.deviceAuthResendEmail.setEnabled(false);
        // A Handler made with no Looper uses the current thread's Looper, so the reset runs on the
        // UI thread where onClick runs.
        Handler h = new Handler();
        h.postDelayed(new ResendToastReset(this),
                2000L);

        CloudSession.getInstance(dialog.getContext())
                .resendDa();
    }

   }
