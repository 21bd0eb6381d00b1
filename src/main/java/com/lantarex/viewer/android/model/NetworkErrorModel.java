/*
 * Fills a ConnectionEntry with the fixed name "err_network", the localized network error title in
 * id and the message in description. It does not touch enabled.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.res.Resources;

import com.lantarex.viewer.android.R;

public final class NetworkErrorModel extends ConnectionEntry {

    public NetworkErrorModel(Context context) {
        Resources resources = context.getResources();
        name = "err_network";
        id = resources.getString(R.string.cloud_login_general_network_error_title);
        description = resources.getString(R.string.cloud_login_general_network_error_message);
    }
}
