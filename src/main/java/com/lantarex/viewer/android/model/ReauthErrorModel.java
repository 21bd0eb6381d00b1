/*
 * Builds a disabled ConnectionEntry for a re-authentication error. It picks the title from the
 * SignInMgrBindings error code. It attaches one PendingCallback tag that carries the caller's
 * StringCallback under the key "reauth", with a localized resolution label.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.res.Resources;

import com.lantarex.viewer.android.R;
import com.lantarex.vncviewer.jni.SignInMgrBindings;

public final class ReauthErrorModel extends ConnectionEntry {

    public ReauthErrorModel(Context context, StringCallback callback, int errorCode) {
        Resources resources = context.getResources();
        // The code is appended to the name, so error code 2 gives "err_reauth:2", and entries for
        // different codes get different names.
        name = "err_reauth" + ":" + errorCode;
        if (errorCode == SignInMgrBindings.RR_EMAIL) {
            id = resources.getString(R.string.cloud_reauthenticate_error_title_email);
        } else if (errorCode == SignInMgrBindings.RR_PASSWD) {
            id = resources.getString(R.string.cloud_reauthenticate_error_title_password);
        } else if (errorCode == SignInMgrBindings.RR_GENERAL) {
            id = resources.getString(R.string.cloud_reauthenticate_error_title_generic);
        } else if (errorCode == SignInMgrBindings.RR_2FA) {
            id = resources.getString(R.string.cloud_reauthenticate_error_title_2fa);
        } else {
            // Any code other than the four known ones gets an empty title, but it keeps the same
            // message and resolution.
            id = "";
        }
        description = resources.getString(R.string.cloud_reauthenticate_error_message);
        tags.add(new PendingCallback(callback, "reauth",
                resources.getString(R.string.cloud_reauthenticate_error_resolution)));
        enabled = false;
    }
}
