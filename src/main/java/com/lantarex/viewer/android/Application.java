/*
 * Static helpers shared across the viewer: compile-time logging switches, intent action and
 * preference key names, and methods that start the help, sign-in, view, insert, edit and connect
 * activities from any Context. connect reads the address book entry behind a URI and launches the
 * connection with a freshly reserved session id. initMemoryTracker registers the activity,
 * fragment and session classes that MemoryTracker watches.
 */
package com.lantarex.viewer.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.lantarex.viewer.android.data.AddressBook;
import com.lantarex.viewer.android.data.AddressBookEntry;
import com.lantarex.viewer.android.session.ViewerManager;
import com.lantarex.viewer.android.session.ViewerSession;
import com.lantarex.viewer.android.utility.MemoryTracker;

public class Application
{
    /**
     * These are final compile-time constants, so code guarded by a false switch can be dropped by
     * the compiler; only LOG_EDIT_BUFFER is on.
     */
    public final static boolean LOG_TILE_SCROLL_VIEW   = false;
    public final static boolean LOG_TOUCH_MANAGER      = false;
    public final static boolean LOG_KEYBOARD_MANAGER   = false;
    public final static boolean LOG_KEYBOARD_INPUT     = false;
    public final static boolean LOG_EDIT_BUFFER        = true;
    public final static boolean LOG_DESKTOP            = false;
    public final static boolean DEBUG_MEMORY           = false;

    public static final String ACTION_HELP = "com.lantarex.android.viewer.HELP";
    public static final String ACTION_CONNECTIONS = "com.lantarex.android.viewer.CONNECTIONS";
    public static final String ACTION_INFORMATION = "com.lantarex.android.viewer.INFORMATION";
    public static final String ACTION_CONNECT = "com.lantarex.android.viewer.CONNECT";
    public static final String ACTION_FINISH = "com.lantarex.viewer.android.ACTION_FINISH";
    public static final String PREFERENCES = "viewer_preferences";
    public static final String PREFERENCE_KEY_DATA = "key_data";
    public static final String PREFERENCE_LOCAL_KEY = "local_key";
    public static final String PREFERENCE_APP_RATER_START = "app_rater_start";
    public static final String PREFERENCE_APP_RATER_VERSION = "app_rater_version";
    public static final String PREFERENCE_APP_RATER_SESSIONS = "app_rater_sessions";
    public static final String PREFERENCE_APP_RATER_RATED = "app_rater_rated";

    /**
     * Returns the installed package's versionName, or "Unknown" when the package manager cannot
     * find this package.
     */
    public static String getVersion(Context context)
    {
        String version;

        version = "Unknown";
        try
        {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
        }
        return version;
    }

    /**
     * The entry is queried before the intent is built because its VNC command travels in the
     * extras beside the reserved session id. The finally block closes the entry even if
     * startActivity throws, e.g. when no activity handles ACTION_CONNECT.
     */
    public static void connect(Context context, Uri uri)
    {
        AddressBookEntry addressBookEntry;

        addressBookEntry = new AddressBookEntry(context, uri);
        addressBookEntry.query();
        try
        {
            Intent intent;
            Bundle bundle;

            intent = new Intent(Application.ACTION_CONNECT);
            intent.setData(uri);
            bundle = new Bundle();
            bundle.putString("session", ViewerManager.getInstance().reserveSession());
            bundle.putString("vnccmd", addressBookEntry.getVncCmd());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        finally
        {
            addressBookEntry.close();
        }
    }

    /**
     * Passes -1 as the field, which DetailsActivity.onResume treats as nothing to focus.
     */
    public static void edit(Context context, Uri uri)
    {
        edit(context, uri, -1);
    }

    /**
     * field is a view id; DetailsActivity.onResume reads this extra and focuses the view with that
     * id.
     */
    public static void edit(Context context, Uri uri, int field)
    {
        Intent intent;

        intent = new Intent(Intent.ACTION_EDIT, uri);
        intent.putExtra("field", field);
        context.startActivity(intent);
    }

    public static void help(Context context)
    {
        context.startActivity(new Intent(Application.ACTION_HELP));
    }

    /**
     * DetailsActivity's ACTION_INSERT branch inserts a new row into the URI it receives and then
     * edits that row.
     */
    public static void add(Context context)
    {
        context.startActivity(new Intent(Intent.ACTION_INSERT, AddressBook.Entries.CONTENT_URI));
    }

    public static void hostedSignIn(Context context)
    {
        context.startActivity(new Intent(context, SignInActivity.class));
    }

    public static void view(Context context, Uri data)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, data));
    }

    /**
     * ViewerSession is registered with 2, and each activity and fragment with 5.
     */
    public static void initMemoryTracker()
    {
        MemoryTracker.registerClass(ViewerSession.class, 2);
        MemoryTracker.registerClass(AddressBookFragment.class, 5);
        MemoryTracker.registerClass(HostedConnectionsFragment.class, 5);
        MemoryTracker.registerClass(DesktopActivity.class, 5);
        MemoryTracker.registerClass(DetailsActivity.class, 5);
        MemoryTracker.registerClass(HelpActivity.class, 5);
        MemoryTracker.registerClass(InformationActivity.class, 5);
        MemoryTracker.registerClass(SummaryActivity.class, 5);
        MemoryTracker.registerClass(SignInActivity.class, 5);
        MemoryTracker.registerClass(ConnectionChooserActivity.class, 5);
    }
}
