/*
 * Builds the error entry shown when a team carries an unknown restriction, with a title and a
 * message but no actions.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.res.Resources;

import com.lantarex.viewer.android.R;

/**
 * Error entry shown when a team has an unknown restriction.
 */
public final class TeamRestrictionError
extends
    ConnectionEntry
{
    public TeamRestrictionError( Context context )
    {
        Resources res = context.getResources();

        // CloudSession checks for and removes this entry by this name.
        name = "err_team_restriction";
        id = res.getString( R.string.cloud_team_restriction_error_title );
        description = res.getString( R.string.cloud_team_restriction_error_message );
    }
}
