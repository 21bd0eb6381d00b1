/*
 * Turns a URI into the ServerEntry that it describes or refers to.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.net.Uri;

public interface SessionFactory {
    ServerEntry create(Context context, Uri uri);
}
