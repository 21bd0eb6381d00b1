/*
 * Builds the error entry for teams that require mandatory two-factor authentication, with a help
 * action and a re-authentication action.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.res.Resources;

import com.lantarex.viewer.android.R;

/**
 * Error entry shown when a team requires mandatory 2FA.
 */
public final class R2faTeamError
extends
    ConnectionEntry
{
    public R2faTeamError(
        Context          context,
        StringCallback callback )
    {
        Resources res = context.getResources();

        // CloudSession checks for and removes this entry by this name.
        name = "err_team_r2fa";
        id = res.getString( R.string.cloud_m2fa_error_title );
        description = res.getString( R.string.cloud_m2fa_error_message );

        // Each action calls the callback with its key. When the callback is CloudSession, help
        // opens the help URL and reauth signs out for re-authentication.
        tags.add( new PendingCallback(
            callback,
            "help",
            res.getString( R.string.cloud_m2fa_error_resolution ) ) );

        tags.add( new PendingCallback(
                callback,
                "reauth",
                res.getString( R.string.cloud_m2fa_error_resolution_reauth ) ) );
    }
}
