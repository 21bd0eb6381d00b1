package com.lantarex.viewer.android.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.MemoryTracker;
import com.lantarex.viewer.android.model.AddressBookCache;
import com.lantarex.viewer.android.model.AddressBookProvider;
import com.lantarex.viewer.android.model.JniThreadHelper;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.model.ViewerSession;
import com.lantarex.viewer.android.utility.UpdateChecker;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stores the global application instance and any data that should be
 * application wide.
 */
public class Application extends android.app.Application {
    /**
     * Needed to detect whether the app has been upgraded.
     */
    private static String upgradeKeyPrefix = "UpgradeKey";

    /**
     * Stores the global context available to all activities and services.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Flag cleared when the timer is stopped.
     */
    public boolean timerRunning;

    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first so that getAppContext() works for everything initialised below.
        appContext = this;

        boolean testRun = false;
        // The presence of this test class on the class path marks a test run; tests then use a
        // fresh temp directory instead of the real data.
        try {
            Thread.currentThread().getContextClassLoader().loadClass(
                    "com.lantarex.viewer.android.model.LegacyAddressBookUpgraderTest");

            testRun = true;
        } catch (ClassNotFoundException e) {
            // Ignore this exception, it just means this isn't a test run
        }

        Analytics.startSession(this);
        if (!testRun) {
            // Rename the old data directory.
            File realDir = getApplicationContext().getFilesDir();

            String vncDirPath = realDir.getAbsolutePath() + "/vncviewer";
            File vncDir = new File(vncDirPath);
            String convertedVncDirPath = realDir.getAbsolutePath() + "/com.lantarex.viewer.android";
            File convertedVncDir = new File(convertedVncDirPath);
            // One-time migration: an existing legacy directory is renamed before the JNI thread
            // starts using the files directory. The result of renameTo is not checked.
            if (vncDir.exists()) {
                LogUtils.log(100,"Application", "Renamed old data directory: "+vncDirPath+"\n to: "+convertedVncDirPath );
                vncDir.renameTo(convertedVncDir);
            }

            // Start the JNI thread.
            JniThreadHelper.startJniThread(getApplicationContext(),
                    getApplicationContext().getFilesDir().getAbsolutePath());
        } else {
            File tempDir =
                    new File(getApplicationContext().getFilesDir(), "temp");

            // The temp directory is wiped and recreated, so each test run starts with empty data.
            if (tempDir.exists()) {
                deleteRecursively(tempDir);
            }

            tempDir.mkdir();
            JniThreadHelper.startJniThread(getApplicationContext(),
                    tempDir.getAbsolutePath());
        }

        // Runs after the JNI thread has started.
        Preferences.applyExpertOptions(appContext);

        new UpdateChecker(this).migrateRsaKey();

        // Global initialisation for the Iconify library.
        com.joanzapata.iconify.Iconify
                .with(new com.joanzapata.iconify.fonts.FontAwesomeModule());

        (new AddressBookProvider()).openDatabase(this);
    }

    /**
     * Recursively delete a directory path.
     */
    private static boolean deleteRecursively(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                // Subdirectories are emptied first, because File.delete fails on a directory that
                // is not empty.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }

        // Only the final delete's result is returned; failures on files inside the directory are
        // not reported.
        return directory.delete();
    }

    /**
     * Finds the version of the application for use in logging and reports.
     * @param context required by the package manager to find the version
     * @return the string value for the application version
     */
    public static String getAppVersion(Context context) {
        String version = "Unknown";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            // versionName may be null if the package declares none; "Unknown" is only kept when
            // the package lookup fails.
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e1) {
            // Keep the default version string.
        }

        return version;
    }

    /**
     * Opens the specified connection using the host information from the uri.
     * @param context a context to open the connection from
     * @param uri the connection uri containing the host information
     */
    public static void openConnection(Context context, Uri uri) {
        context.startActivity(createConnectIntent(uri));
        // The cache is told about the uri after the connect activity has been requested.
        AddressBookCache.getInstance(context).onShortcutUri(
                uri);
    }

    /**
     * Create an connection intent using the host information from the uri.
     * @param uri the connection uri containing the host information
     */
    public static Intent createConnectIntent(Uri uri) {
        return createConnectIntentWithShortcut(uri,false,false);
    }

    /**
     * Helper method for creating the connect intent used to launch a
     * connection.
     * @param uri the connection uri containing the host information
     * @param showShortcutDialog whether to add the shortcut extras
     * @param autoSkip stored as the pinned shortcut extra
     */
    public static Intent createConnectIntentWithShortcut(Uri uri,
                                                         boolean showShortcutDialog, boolean autoSkip) {
        Intent connect = new Intent("com.lantarex.viewer.android.CONNECT");
        connect.setData(uri);
        // Both shortcut extras are added only when asked for, so a plain connect intent carries no
        // extras.
        if (showShortcutDialog) {
            connect.putExtra("connection_shortcut", true);
            connect.putExtra("connection_shortcut_pinned",
                    autoSkip);
        }
        return connect;
    }

    /**
     * Registers classes with the memory tracker together with their rank.
     */
    public static void registerActivities() {
        MemoryTracker.register(ViewerSession.class, 2);
        MemoryTracker.register(AddressBookFragment.class, 5);
        MemoryTracker.register(DesktopActivity.class, 5);
        MemoryTracker.register(ConnectionSummaryFragment.class, 5);
        MemoryTracker.register(ConnectionChooserActivity.class, 5);
    }

    /**
     * Starts a timer that runs its task after two seconds.
     */
    public void startTimer() {
        timer = new Timer();
        timerTask = new EnableFlagTask(this);
        // The task runs once, two seconds later; the timer is not reused, and each call creates a
        // new one.
        timer.schedule(timerTask, 2000);
    }

    /**
     * Cancels the timer and clears the flag.
     */
    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }

        // Cleared even if no timer was ever started, so stopTimer is safe to call more than once.
        timerRunning = false;
    }

    /**
     * Checks whether the app was upgraded rather than newly installed; the
     * result is stored per version. See #upgradeKeyPrefix
     */
    public static boolean hasBeenUpdated(Context context) {
        PackageInfo pInfo;

        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            // Assume this is a new install if the package can't be found.
            LogUtils.log(0,"Application", "Couldn't read package info, assuming new user.");
            return false;
        }

        if (pInfo == null){
            LogUtils.log(0, "Application", "Couldn't read package info, assuming new user.");
            return false;
        }

        boolean hasBeenUpdated;
        // The key includes a fixed version string, so the decision is cached once and later calls
        // return the same answer until resetUpgradeFlag removes it.
        String key = upgradeKeyPrefix + "3.6.1";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences.contains(key)) {
            hasBeenUpdated = sharedPreferences.getBoolean(key,false);
        } else {
            // Install and update times are equal only on a fresh install, so a difference means
            // the app has been upgraded.
            hasBeenUpdated = pInfo.firstInstallTime != pInfo.lastUpdateTime;
            sharedPreferences.edit().putBoolean(key, hasBeenUpdated).apply();
        }

        return hasBeenUpdated;
    }

    /**
     * Reset the current {@link #upgradeKeyPrefix}, this means that next time the app
     * is opened it will be detected as if it has been newly installed instead of updated
     */
    public static void resetUpgradeFlag(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = upgradeKeyPrefix + "3.6.1";
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Helper to get the generic application context.
     * @return the application context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Whether or not the function getAppContext should be able to be used yet
     * @return true if the app context is not yet set
     */
    public static boolean isContextUninitialized(){
        // Null until onCreate runs, so callers should check this before using getAppContext().
        return appContext == null;
    }

    public static String getAppId() {
        return "com.lantarex.viewer.android";
    }

    /**
     * Connection previews are not loaded while the user has chosen to hide them.
     */
    public static boolean thumbnailsDisabled() {
        return Preferences.isHideScreenshots();
    }
}
