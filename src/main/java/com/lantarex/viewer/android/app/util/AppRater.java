package com.lantarex.viewer.android.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.Application;

import java.util.Date;

/**
 * Shows a dialog prompting the user to rate the app, if they have not yet done so or specifically
 * indicated that they never want to rate the app, and they have used the app enough.
 */
public final class AppRater {
    // Preference keys
    private static final String RATING_PREFERENCES = "viewer_preferences";
    /**
     * The stored version is compared with the running app version, so each update restarts the
     * rating schedule.
     */
    private static final String VERSION_KEY = "app_rater_version";
    private static final String SESSIONS_KEY = "app_rater_sessions";
    private static final String RATED_KEY = "app_rater_rated";
    /**
     * Epoch milliseconds when the current rating period began; 0 until the first reset.
     */
    private static final String START_TIME_KEY = "app_rater_start";

    // Rating constants
    private static final long TEN_DAYS_IN_MILLIS = 10 * 24 * 60 * 60 * 1000;
    private static final int TEN_SESSIONS = 10;
    /**
     * Sessions shorter than one minute (60,000 ms) are not counted.
     */
    private static final long MIN_SESSION_IN_MILIS = 1000 * 60;

    private SharedPreferences prefs;
    private Context context;
    private long startTime;
    private String version;
    private String currentVersion;
    private int sessions;
    private Dialog dialog;
    /**
     * Package-visible so NoThanksListener can set it before calling save().
     */
    boolean rated;

    /**
     * @param context The context in which the rater is being shown, usually {@code this}.
     */
    public AppRater(Context context) {
        this.context = context;

        // The rating keys share the app's general preferences file, so the key names must not
        // collide with other settings.
        prefs = this.context.getSharedPreferences(RATING_PREFERENCES, Context.MODE_PRIVATE);

        currentVersion = Application.getAppVersion(this.context);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        String appName = this.context.getString(R.string.app_name);
        builder.setTitle(
                String.format(this.context.getString(R.string.dialog_rate_application_title),
                        appName));
        LayoutInflater inflater =
                LayoutInflater.from(this.context);
        LinearLayout messageLayout =
                (LinearLayout) inflater.inflate(R.layout.dialog_rating, null, false);
        TextView messageContainer =
                (TextView) messageLayout.findViewById(R.id.rating_message_label);
        messageContainer.setText(
                String.format(this.context.getString(R.string.dialog_rate_application_body),
                        appName));

        // The dialog has three buttons, rate now, and 'no thanks' (which sets
        // the 'rated' preference to 'true' so that we do not prompt them again to rate the app),
        // and 'not now' (which resets the counters with the 'rated' field set to 'false'
        // so that we will prompt them again to rate the app in the future).
        Button rateNowButton = (Button) messageLayout.findViewById(R.id.rate_button);
        rateNowButton.setText(
                String.format(this.context.getString(R.string.dialog_rate_application_button_rate),
                        appName));
        Button rateLaterButton = (Button) messageLayout.findViewById(R.id.remind_later_button);
        Button dontRateButton = (Button) messageLayout.findViewById(R.id.no_thanks_button);

        builder.setView(messageLayout);
        // The buttons live in a custom layout, so each listener dismisses the dialog itself rather
        // than relying on AlertDialog button handling.
        final AlertDialog alertDialog = builder.create();

        rateNowButton.setOnClickListener(new RateNowListener(this, alertDialog));
        rateLaterButton.setOnClickListener(new RemindLaterListener(this, alertDialog));
        dontRateButton.setOnClickListener(new NoThanksListener(this, alertDialog));

        dialog = alertDialog;
    }

    private void loadPreferences() {
        // An empty default never equals a real version, so the first load always resets and stamps
        // the start time.
        version = prefs.getString(VERSION_KEY, "");
        sessions = prefs.getInt(SESSIONS_KEY, 0);
        rated = prefs.getBoolean(RATED_KEY, false);
        startTime = prefs.getLong(START_TIME_KEY, 0);

        if (!version.equals(currentVersion)) {
            // After an app update the user will again be prompted to rate the app
            reset();
        }
    }

    /**
     * Starts a new period: zero sessions, not rated, clock restarted now, and persisted at once.
     */
    final void reset() {
        long now = (new Date()).getTime();

        version = currentVersion;
        sessions = 0;
        rated = false;
        startTime = now;
        save();
    }

    final void save() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(VERSION_KEY, version);
        editor.putInt(SESSIONS_KEY, sessions);
        editor.putBoolean(RATED_KEY, rated);
        editor.putLong(START_TIME_KEY, startTime);
        // apply() writes asynchronously; the in-memory fields are already current for later
        // checks.
        editor.apply();
    }

    /**
     * Increments the count of sessions (instances of the app being shown), if the session is of
     * sufficient duration.
     */
    public final void recordSession(long length) {
        // Reload first so a version change resets the counters before this session is added.
        loadPreferences();
        if(length >= MIN_SESSION_IN_MILIS) {
            sessions++;
            save();
        }
    }

    /**
     * Shows the rating dialog if the user has run the application often enough and for long enough
     * but has not yet left a rating for the application.
     */
    public final void maybeShowDialog() {
        loadPreferences();

        long now = (new Date()).getTime();

        // All of: not rated or declined, at least ten days since the period start, at least ten
        // counted sessions.
        if (!rated && now - startTime >= TEN_DAYS_IN_MILLIS && sessions >= TEN_SESSIONS && dialog != null) {
            // Make sure there is actually a market app that can be launched to leave the rating
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.lantarex.viewer.android"));
            // Without an activity to handle the market URI, startActivity in openMarket would
            // throw, so the dialog is not shown.
            if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
                dialog.show();
            }
        }
    }

    /**
     * Opens the market app to the app, and marks that the app has been rated.
     */
    public final void openMarket() {
        // Marked rated before launching, so the prompt stays off even if the market activity fails
        // to open.
        rated = true;
        save();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.lantarex.viewer.android"));
        context.startActivity(intent);
    }
}
