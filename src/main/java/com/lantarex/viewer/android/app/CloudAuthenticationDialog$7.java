/*
 * A URLSpan whose link is worked out each time getURL is read, from the dialog's email field. An
 * empty trimmed email gives the FORGOT_URL binding. Otherwise the encoded email is placed into the
 * FORGOT_URL_WITH_EMAIL format.
 */
package com.lantarex.viewer.android.app;

import android.text.style.URLSpan;

import com.lantarex.vncviewer.jni.AppURLBindings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class CloudAuthenticationDialog$7 extends URLSpan
{
    final CloudAuthenticationDialog dialog;

    @Override
    public String getURL()
    {
        // The field is read on every call, so the link follows whatever text it holds at that
        // moment.
        String s = dialog.emailField.getText().toString().trim();
        String s1;
        if(s.length() == 0)
            s1 = AppURLBindings.getAppURL("FORGOT_URL");
        else
            try
            {
                s1 = String.format(AppURLBindings.getAppURL("FORGOT_URL_WITH_EMAIL"), new Object[] {
                    URLEncoder.encode(s, "UTF-8")
                });
            }
            catch(UnsupportedEncodingException _ex)
            {
                s1 = AppURLBindings.getAppURL("FORGOT_URL");
            }
        return s1;
    }

    CloudAuthenticationDialog$7(CloudAuthenticationDialog cloudauthenticationdialog, String s)
    {
        super(s);
        dialog = cloudauthenticationdialog;
    }
}
