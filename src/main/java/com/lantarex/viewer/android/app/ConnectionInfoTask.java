/*
 * Collects details of the current session and the user's settings on a background thread and
 * reports them as analytics timed events. It reads the session from the service, then fills one
 * map with desktop, protocol, encoding, speed, security, server-type, device, connection-type,
 * pixel-format and ARD values. A second map holds picture quality, three stored preferences and
 * the two flags given at construction. A further Lineage event is sent only when the Lineage SDK
 * version is above zero. The result is null and onPostExecute does nothing, so the only effect is
 * the analytics calls.
 */
package com.lantarex.viewer.android.app;

import android.os.AsyncTask;
import android.os.Build;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.utility.Util;
import com.lantarex.vncviewer.jni.ConnectionInfoBindings;
import com.lantarex.vncviewer.jni.SessionBindings;

import java.util.HashMap;

/**
 * Uses the raw AsyncTask type, so params and result are plain Objects; no input is read and the
 * normal result is null.
 */
final class ConnectionInfoTask extends AsyncTask {
    final ConnectionService service;
    /**
     * The view-only and remember-password flags are only reported as on or off values; they do not
     * change the session here.
     */
    final boolean viewOnly;
    final boolean rememberPassword;

    ConnectionInfoTask(ConnectionService service, boolean viewOnly, boolean rememberPassword) {
        this.service = service;
        this.viewOnly = viewOnly;
        this.rememberPassword = rememberPassword;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        SessionBindings.Session session = this.service.getViewerSession().getSession();
        // With no session there is nothing to report, so no event is sent at all.
        if (session == null) {
            return null;
        }
        HashMap<String, String> connectionParams = new HashMap<String, String>();
        connectionParams.put(this.service.getString(R.string.PARAM_DESKTOP_SIZE),
                ConnectionInfoBindings.getDesktopSize(session));
        connectionParams.put(this.service.getString(R.string.PARAM_PROTOCOL_VERSION),
                ConnectionInfoBindings.getProtoVersion(session));
        connectionParams.put(this.service.getString(R.string.PARAM_ENCODING),
                ConnectionInfoBindings.getLastUsedEncoding(session));
        String lineSpeed = ConnectionInfoBindings.getLineSpeed(session);
        // Only the first space-separated token is kept; for example "1200 kbit/s" gives "1200".
        // Text with no space is kept whole, and an empty string gives an empty value.
        String[] speedParts = lineSpeed.split(" ");
        connectionParams.put(this.service.getString(R.string.PARAM_ESTIMATED_SPEED),
                speedParts[0]);
        connectionParams.put(this.service.getString(R.string.PARAM_SECURITY),
                ConnectionInfoBindings.getSecurityDesc(session));
        // An empty version means unknown. Any other text must parse as a float, or parseFloat
        // throws NumberFormatException. For example, "3.8" gives Other and "4.1" gives LantaRex.
        String protoVersion = ConnectionInfoBindings.getProtoVersion(session);
        if ("".equals(protoVersion)) {
            connectionParams.put(this.service.getString(R.string.PARAM_IS_LANTAREX_SERVER), "Unknown");
        } else {
            // Protocol versions 4.0 and above are reported as a LantaRex server.
            float version = Float.parseFloat(protoVersion);
            connectionParams.put(this.service.getString(R.string.PARAM_IS_LANTAREX_SERVER),
                    version >= 4.0f ? "Using LantaRex Server" : "Using Other Server");
        }
        // Joins manufacturer, brand and model with single spaces, for example "M B X".
        String deviceName = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
        connectionParams.put(this.service.getString(R.string.PARAM_DEVICE_NAME), deviceName);
        connectionParams.put(this.service.getString(R.string.PARAM_CONNECTION_TYPE),
                ConnectionInfoBindings.getConnectionType(session));
        connectionParams.put(this.service.getString(R.string.PARAM_PIXEL_FORMAT),
                ConnectionInfoBindings.getServerPixelFormat(session));
        connectionParams.put(this.service.getString(R.string.PARAM_IS_SERVER_ARD),
                ConnectionInfoBindings.isServerARD(session));
        // The map is sent as the parameters of a timed event started with the application context,
        // not the service.
        Analytics.startTimedEventWithParams(R.string.TIMED_EVENT_VNC_CONNECTION_STARTED,
                connectionParams, this.service.getApplicationContext());
        // The Lineage event's parameters come from Util.putDeviceInfo, not from the maps built
        // above.
        if (Util.getLineageSdkVersion() > 0) {
            HashMap<String, String> lineageParams = new HashMap<String, String>();
            Util.putDeviceInfo(this.service, lineageParams);
            Analytics.startTimedEventWithParams(R.string.EVENT_IS_LINEAGE, lineageParams,
                    this.service.getApplicationContext());
        }
        HashMap<String, String> preferenceParams = new HashMap<String, String>();
        String pictureQuality = "";
        // Codes 0 to 3 map to Automatic, High, Medium and Low; any other value leaves the empty
        // string, which is still sent.
        switch (this.service.viewerSession.getQuality()) {
            case 0: {
                pictureQuality = "Automatic";
                break;
            }
            case 1: {
                pictureQuality = "High";
                break;
            }
            case 2: {
                pictureQuality = "Medium";
                break;
            }
            case 3: {
                pictureQuality = "Low";
                break;
            }
        }
        preferenceParams.put(this.service.getString(R.string.PARAM_PICTURE_QUALITY), pictureQuality);
        // Each preference is reported as the VALUE_ON or VALUE_OFF string resource, read from
        // Preferences with the application context.
        preferenceParams.put(this.service.getString(R.string.PARAM_AUTO_CORRECT),
                Preferences.isAutocompleteEnabled(this.service.getApplicationContext()) ? this.service.getString(R.string.VALUE_ON) : this.service.getString(R.string.VALUE_OFF));
        preferenceParams.put(this.service.getString(R.string.PARAM_NATURAL_SCROLLING),
                Preferences.isNaturalScrolling(this.service.getApplicationContext()) ? this.service.getString(R.string.VALUE_ON) : this.service.getString(R.string.VALUE_OFF));
        preferenceParams.put(this.service.getString(R.string.PARAM_LOGGING),
                Preferences.isLoggingEnabled(this.service.getApplicationContext()) ? this.service.getString(R.string.VALUE_ON) : this.service.getString(R.string.VALUE_OFF));
        preferenceParams.put(this.service.getString(R.string.PARAM_VIEW_ONLY),
                this.viewOnly ? this.service.getString(R.string.VALUE_ON) : this.service.getString(R.string.VALUE_OFF));
        preferenceParams.put(this.service.getString(R.string.PARAM_REMIND_PASSWORD),
                this.rememberPassword ? this.service.getString(R.string.VALUE_ON) : this.service.getString(R.string.VALUE_OFF));
        Analytics.startTimedEventWithParams(R.string.TIMED_EVENT_VNC_CONNECTION_PREFERENCES,
                preferenceParams, this.service.getApplicationContext());
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }
}
