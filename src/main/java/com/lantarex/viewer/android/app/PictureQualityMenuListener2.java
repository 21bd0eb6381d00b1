/*
 * Popup menu handler that sets the summary connection's quality from the chosen item's id, syncs
 * it if dirty, and logs the item's title as the picture quality.
 */
package com.lantarex.viewer.android.app;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

import java.util.HashMap;
import java.util.Map;

final class PictureQualityMenuListener2
implements PopupMenu.OnMenuItemClickListener {
    final ConnectionSummaryFragment owner;

    PictureQualityMenuListener2(ConnectionSummaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returns true even without a connection, so the click still counts as handled.
        if (owner.connection == null) return true;
        int itemId = item.getItemId();
        // The item id is used directly as the quality value, so the menu's ids must be values that
        // setQuality accepts.
        owner.connection.setQuality(itemId);
        owner.connection.syncIfDirty();
        Map<String, String> params = new HashMap<String, String>();
        params.put(owner.getString(R.string.PARAM_PICTURE_QUALITY), item.getTitle().toString());
        Analytics.logEventWithParams(R.string.EVENT_PICTURE_QUALITY, params, owner.getContext());
        return true;
    }
}
