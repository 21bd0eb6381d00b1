/*
 * Applies a picture quality picked from a popup menu: logs the item's title as an analytics
 * parameter, then passes the item's id as the quality value to the owner's session and desktop.
 */
package com.lantarex.viewer.android.app;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

import java.util.HashMap;
import java.util.Map;

final class PictureQualityMenuListener implements PopupMenu.OnMenuItemClickListener
{

    final InformationFragment owner;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Map params = new HashMap();
        params.put(owner.getString(R.string.PARAM_PICTURE_QUALITY), item.getTitle().toString());
        Analytics.logEventWithParams(R.string.EVENT_PICTURE_QUALITY, params, owner.getContext());
        int quality = item.getItemId();
        // Session and desktop are each updated only when present; the session setter is followed
        // by syncIfDirty.
        if (owner.session != null) {
            owner.session.setQuality(quality);
            owner.session.syncIfDirty();
        }
        if (owner.desktop != null) {
            owner.desktop.setQuality(quality);
        }
        return true;
    }

    PictureQualityMenuListener(InformationFragment informationfragment)
    {
        owner = informationfragment;
    }
}
