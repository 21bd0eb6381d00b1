package com.lantarex.viewer.android.app;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.ui.ToggleListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Switch handler for the preview setting; turning it off with a valid thumbnail deletes that
 * stored preview.
 */
final class PreviewToggleListener implements ToggleListener {
    final ConnectionSummaryFragment owner;

    PreviewToggleListener(ConnectionSummaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onToggled(boolean isToggled) {
        // this shouldn't happen, but just in case...
        if (owner.connection == null) return;
        // Toggles fired while the fragment itself is updating the switch are ignored, so no
        // preview is deleted and nothing is synced.
        if (owner.updatingSwitch) return;
        if (!isToggled && owner.connection.isThumbnailValid()) {
            // Turning the preview off offers to remove the stored preview.
            owner.showRemovePreviewDialog();
        }
        else if (!isToggled && !owner.connection.isThumbnailValid()) {
            // User doesn't already have preview if this is being set to false, since if they did,
            // the branch above this would have been taken.  So preview was set to "Off".
            Map<String, String> params = new HashMap<String, String>();
            params.put(owner.getString(R.string.PARAM_EXISTING_PREVIEW_CHOICE),
                    owner.getString(R.string.VALUE_PREVIEW_NON_EXISTENT));
            Analytics.logEventWithParams(R.string.EVENT_UPDATE_PREVIEW, params, owner.getContext());
        }
        // The setting is saved only when it differs, which keeps repeated toggles from syncing
        // needlessly.
        if (owner.connection.isUpdateScreenshot() != isToggled) {
            owner.connection.setUpdateScreenshot(isToggled);
            owner.connection.syncIfDirty();
        }
    }
}
