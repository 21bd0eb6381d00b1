package com.lantarex.viewer.android.app;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.MemoryTracker;
import com.lantarex.viewer.android.app.util.RefCounter;
import com.lantarex.viewer.android.app.util.Tracked;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.viewer.android.model.SourceRepository;
import com.lantarex.viewer.android.ui.input.KeyboardManager;
import com.lantarex.viewer.android.utility.LogZipUtil;
import com.lantarex.viewer.android.utility.LogZipperViewModel;
import com.lantarex.viewer.android.utility.TextFormatter;
import com.lantarex.viewer.android.utility.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Base activity for the viewer screens. It counts live instances, reports background time and
 * rotation to analytics, and owns the connection edit, settings, about, help, labels and support
 * email flows.
 */
public abstract class ExtendedActivity extends AppCompatActivity implements Tracked, EditDialogCallback, FinishableActivity
{
    /**
     * Creates a new ExtendedActivity instance.
     */
    public ExtendedActivity()
    {
    }

    /**
     * Handles app menu item selections.
     *
     * @param item the selected menu item
     * @return the function chain value
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Prepares the activity on creation.
     *
     * @param savedInstanceState the saved instance state bundle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Every instance increments the shared counter here and decrements it in onDestroy, so the
        // two calls must stay paired.
        refCounter.increment();
        MemoryTracker.track(this);

        // Test whether the activity started in portrait mode. To test we simply check the screen metrics and compare
        // the width and height to see which one is larger.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A square screen (width equal to height) counts as landscape here, and the same test is
        // used in onSaveInstanceState.
        startedPortrait = metrics.widthPixels < metrics.heightPixels;

        // Restore state, including whether the activity started in landscape and whether the screen was rotated.
        if (savedInstanceState != null)
        {
            // The keys read here must match those written in onSaveInstanceState, or a recreated
            // activity loses its edit state.
            creatingNewEntry = savedInstanceState.getBoolean(creatingNewEntryKey);
            editUri = savedInstanceState.getParcelable(editUriKey);
            rotated = savedInstanceState.getBoolean(rotatingKey);
        }

        // After recreation the fragment manager may already hold these fragments, so the fields
        // are pointed back at the existing instances.
        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("settings_fragment_TAG");
        labelsFragment = (ConnectionDialogFragment) getSupportFragmentManager().findFragmentByTag(ConnectionDialogFragment.TAG);

        supportViewModel = android.arch.lifecycle.ViewModelProviders.of(this).get(LogZipperViewModel.class);
        // The zipped log URI arrives asynchronously after zipLogs, and the support email is
        // composed with it attached.
        supportViewModel.getZipResult().observe(this, uri ->
        {
            LogUtils.log(100, "ExtendedActivity", "Send support email to " + uri);
            composeSupportEmail((Uri) uri);
        });
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        outState.putBoolean(creatingNewEntryKey, creatingNewEntry);
        outState.putParcelable(editUriKey, editUri);

        // Work out if the orientation has changed since the activity started.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        boolean isPortrait = metrics.widthPixels < metrics.heightPixels;
        // rotated compares the current orientation with the one at creation. For example, an
        // activity started in portrait (1080x1920) and saved in landscape (1920x1080) stores true.
        rotated = startedPortrait != isPortrait;
        outState.putBoolean(rotatingKey, rotated);

        // The extra state is written before the superclass saves its own.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        KeyboardManager.getInstance(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The analytics and timer logic below only runs when the application is the app's own
        // Application class.
        if (!(this.getApplication() instanceof Application))
        {
            return;
        }

        Application app = (Application) this.getApplication();

        // If the timer is still running, onStop started it and nothing has stopped it since, so
        // the app is reported as having been in the background.
        if (app.timerRunning)
        {
            Analytics.logEvent(R.string.EVENT_APP_WAS_IN_BACKGROUND, this);
        }

        app.stopTimer();

        // rotated is restored from saved state, so this logs once for each recreation caused by a
        // rotation and reports the new orientation.
        if (rotated)
        {
            Map<String, String> params = new HashMap<>();

            params.put(getString(R.string.PARAM_ORIENTATION),
                getString(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    R.string.VALUE_LANDSCAPE : R.string.VALUE_PORTRAIT));
            Util.putDeviceInfo(this, params);

            Analytics.logEventWithParams(R.string.EVENT_ORIENTATION_CHANGED, params, this);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (!(this.getApplication() instanceof Application))
        {
            return;
        }

        ((Application) this.getApplication()).startTimer();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        KeyboardManager.reset();
        refCounter.decrement();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    /**
     * Opens a dialog to add a new connection. To do this we set a flag that indicates we are adding a new entry and
     * reset the edit URI.
     */
    public final void startNewEntry()
    {
        // Ignored while an edit dialog is open, so repeated taps do not stack dialogs.
        if (!editDialogOpen)
        {
            creatingNewEntry = true;
            editUri = null;

            showEditDialog();
        }
    }

    /**
     * Opens a dialog to edit a connection.
     *
     * @param entryUri the URI of the connection entry
     */
    public final void editEntry(Uri entryUri)
    {
        if (!editDialogOpen)
        {
            creatingNewEntry = false;
            editUri = entryUri;

            showEditDialog();
        }
    }

    /**
     * Displays the edit dialog.
     */
    protected void showEditDialog()
    {
        EditUriDialog fragment = new EditUriDialog();
        fragment.show(getSupportFragmentManager().beginTransaction(), "edit_dialog_tag");
    }

    @Override
    public final Uri getEditUri()
    {
        return editUri;
    }

    @Override
    public final void setEditUri(Uri toEdit)
    {
        editUri = toEdit;
    }

    @Override
    public final boolean isNewEntry()
    {
        return creatingNewEntry;
    }

    @Override
    public void onEditSaved()
    {
        // For a new entry, editDialogOpen is not cleared here. The posted runnable runs after the
        // shortest default duration.
        if (creatingNewEntry)
        {
            ExtendedActivityRunnable target = new ExtendedActivityRunnable(this);
            new Handler().postDelayed(target, getResources().getInteger(R.integer.default_duration_shortest));
        }
        else
        {
            editDialogOpen = false;
        }
    }

    public void showHelp(String page)
    {
        HelpFragment helpFragment = (HelpFragment) getSupportFragmentManager().findFragmentByTag("help_fragment_TAG");
        // When a help fragment is already shown, it is reused and page is ignored. The event is
        // still logged.
        if (helpFragment == null)
        {
            helpFragment = new HelpFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            Bundle args = new Bundle();
            if (page != null)
            {
                args.putString("open_url", page);
            }
            helpFragment.setArguments(args);

            helpFragment.show(ft, "help_fragment_TAG");
        }

        Analytics.logEvent(R.string.EVENT_HELP_SCREEN, this);
    }

    final void requestSupportEmail(boolean addFullLog)
    {
        // With a full log, the email is sent later from the zip URI observer in onCreate rather
        // than directly.
        if (addFullLog)
        {
            supportViewModel.zipLogs();
        }
        else
        {
            composeSupportEmail(null);
        }
    }

    /**
     * Composes a support email, including device and application details and any expert options. Optionally adds an
     * attachment.
     *
     * @param fileUri the attachment URI
     */
    private void composeSupportEmail(Uri fileUri)
    {
        Analytics.logEvent(R.string.EVENT_COMPOSE_SUPPORT_EMAIL, this);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        // Intent resolves to an email application as Uri is 'mailto:'.
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, getResources().getStringArray(R.array.support_email_to));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.support_email_subject));

        // Set the application version, if we can get it.
        String appVersion = "unknown";
        try
        {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ignore)
        {
            // Keep the default version text.
        }

        // The blank section appended to the body.
        StringBuilder bodySb = new StringBuilder();
        String expertOptions = getResources().getString(R.string.support_email_blank);

        // Fill in the main body with as much as we know. Add it to our StringBuilder.
        bodySb.append(getResources().getString(
            R.string.support_email_body_template,
            appVersion,
            Build.MODEL.startsWith(Build.MANUFACTURER) ? TextFormatter.capitalize(Build.MODEL) :
                TextFormatter.capitalize(Build.MANUFACTURER) + " " + Build.MODEL,
            Build.VERSION.RELEASE,
            expertOptions));

        // Append any expert options that are set.
        String logs = Preferences.getExpertOptions(this);
        if (!TextUtils.isEmpty(logs))
        {
            bodySb.append(getResources().getString(R.string.support_email_expert_options, logs));
        }

        // Update the email with the accumulated text.
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodySb.toString());

        // If we have added an attachment path, include the extra information to be added to the email.
        if (fileUri != null)
        {
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The mail app may read the attachment through the app's FileProvider.
            emailIntent.setClipData(ClipData.newRawUri(null, fileUri));
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try
        {
            // A resolve check and a catch both lead to the no-account dialog, so a failed launch
            // never throws out of this method.
            if (emailIntent.resolveActivity(getPackageManager()) != null)
            {
                startActivity(emailIntent);
            }
            else
            {
                showNoEmailAccountDialog();
            }
        }
        catch (ActivityNotFoundException exception)
        {
            // Treat a missing activity the same as no resolvable activity.
            showNoEmailAccountDialog();
        }
    }

    /**
     * Opens the attachment choice dialog if there are logs to attach, otherwise composes the support email without an
     * attachment.
     */
    protected final void chooseAttachment()
    {
        // The attachment choice is only offered when the log directory has files.
        if (LogZipUtil.hasLogFiles(this))
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("ChooseAttachmentDialog");
            if (prev == null)
            {
                AttachmentChoiceDialog dialog = new AttachmentChoiceDialog();
                dialog.show(ft, "ChooseAttachmentDialog");
            }
        }
        else
        {
            requestSupportEmail(false);
        }
    }

    /**
     * Displays the no email account dialog.
     */
    private void showNoEmailAccountDialog()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The lookup uses ConfirmationDialog.tag, so at most one dialog under that tag is shown.
        if (getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag) == null)
        {
            NoEmailAccountDialog dialog = new NoEmailAccountDialog();

            Resources res = getResources();
            dialog.setConfirmation(
                null,
                res.getString(R.string.dialog_no_email_account_message),
                res.getString(R.string.dialog_no_email_account_button_dismiss),
                true);
            dialog.show(ft, ConfirmationDialog.tag);
        }
    }

    /**
     * Opens the settings dialog.
     */
    public final void showSettings()
    {
        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("settings_fragment_TAG");
        if (settingsFragment == null)
        {
            settingsFragment = new SettingsFragment();
        }

        // Only shown when not already added, which avoids adding the same fragment twice.
        if (!settingsFragment.isAdded())
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            settingsFragment.show(ft, "settings_fragment_TAG");
        }

        Analytics.logEvent(R.string.EVENT_SETTINGS_SCREEN, this);
    }

    /**
     * Handles the result from any intent started by this activity.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the result data
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The about dialog registers its advertising ID here: its menu copies the ID.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        final CharSequence text = ((TextView) view).getText();
        menu.add(android.R.string.copy).setOnMenuItemClickListener(item -> {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        });
    }

    /**
     * Opens the about dialog.
     */
    public final void showAbout()
    {
        aboutDialog = (AboutDialog) getSupportFragmentManager().findFragmentByTag("about_fragment_TAG");
        if (aboutDialog == null)
        {
            aboutDialog = new AboutDialog();
        }

        if (!aboutDialog.isAdded())
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            aboutDialog.show(ft, "about_fragment_TAG");
        }

        Analytics.logEvent(R.string.EVENT_ABOUT_SCREEN, this);
    }

    /**
     * Opens the labels selector for the given item.
     *
     * @param item the selected item
     */
    public final void showLabelsSelector(ServerEntry item)
    {
        if (getSupportFragmentManager().findFragmentByTag(ConnectionDialogFragment.TAG) == null)
        {
            labelsFragment = new ConnectionDialogFragment();
            labelsFragment.setLabelStore(item);
            labelsFragment.setLabels(SourceRepository.getInstance(getApplicationContext()));

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            labelsFragment.show(ft, ConnectionDialogFragment.TAG);
        }
    }

    /**
     * Edit dialogs can set this flag directly. onEditDismissed and onEditSaved clear it.
     */
    public final void setEditDialogOpen(boolean state)
    {
        editDialogOpen = state;
    }

    @Override
    public final void onEditDismissed()
    {
        editDialogOpen = false;
    }

    private static String rotatingKey = "isRotatingDevice";
    private static String creatingNewEntryKey = "CreatingNewEntry";
    private static String editUriKey = "EditingURI";
    private LogZipperViewModel supportViewModel;
    private static final RefCounter refCounter;
    private boolean creatingNewEntry;
    Uri editUri;
    protected boolean editDialogOpen;
    protected SettingsFragment settingsFragment;
    protected AboutDialog aboutDialog;
    protected ConnectionDialogFragment labelsFragment;

    protected boolean rotated = false;
    private boolean startedPortrait = false;

    static
    {
        // Runs once when the class loads, before any instance increments the counter.
        Application.registerActivities();
        refCounter = new RefCounter();
    }

    public void onConnectionOpened(Uri connectionUri, boolean host)
    {
    }

    /**
     * Opens a page: one of the app's own help pages (file:///android_asset/) in the help dialog,
     * any other in the browser.
     */
    public void openUrl(String url)
    {
        if (url.startsWith("file:///android_asset/"))
        {
            showHelp(url);
        }
        else
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch (ActivityNotFoundException exception)
            {
                LogUtils.log(100, "ExtendedActivity", "No activity to view " + url);
            }
        }
    }

    /**
     * Called once the activity's start-up work is done; subclasses record that it was handled.
     */
    protected void onStartupComplete()
    {
    }
}
