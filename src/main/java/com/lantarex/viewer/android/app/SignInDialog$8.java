package com.lantarex.viewer.android.app;

import android.text.style.URLSpan;

import com.lantarex.vncviewer.jni.AppURLBindings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class SignInDialog$8 extends URLSpan
{
    final SignInDialog dialog;

    SignInDialog$8(SignInDialog signInDialog, String s)
    {
        super(s);
        dialog = signInDialog;
    }

    @Override
    public String getURL()
    {
        String email = dialog.userEdit.getText().toString().trim();
        // With an empty email the plain link is used. Otherwise the URL-encoded email is put into
        // the template.
        if (email.length() == 0)
        {
            return AppURLBindings.getAppURL("FORGOT_URL");
        }
        else
        {
            try
            {
                return String.format(AppURLBindings.getAppURL("FORGOT_URL_WITH_EMAIL"), new Object[] {
                    URLEncoder.encode(email, "UTF-8")
                });
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is always supported, so this fallback only mirrors the empty-email link.
                return AppURLBindings.getAppURL("FORGOT_URL");
            }
        }
    }
}
