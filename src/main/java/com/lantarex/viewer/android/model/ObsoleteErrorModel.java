/*
 * Fills a ConnectionEntry with the fixed name "err_obsolete", the localized obsolete error title
 * in id and the message in description, and marks it disabled.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.res.Resources;

import com.lantarex.viewer.android.R;

public final class ObsoleteErrorModel extends ConnectionEntry {

    public ObsoleteErrorModel(Context context) {
        Resources resources = context.getResources();
        name = "err_obsolete";
        id = resources.getString(R.string.cloud_obsolete_error_title);
        description = resources.getString(R.string.cloud_obsolete_error_message);
        enabled = false;
    }
}
