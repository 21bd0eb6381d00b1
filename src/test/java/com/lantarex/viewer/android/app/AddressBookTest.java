/*
 * Seeds five computers straight into the engine's data folder before each test. It then drives the
 * address book through Host and checks the list, the add dialog, search, the rate prompt and the
 * launcher shortcuts. Each record is written as a properties file named by its uuid. Passwords go
 * into one shared properties file, and optional previews go in files beside the records. The
 * static helpers here are also used by the other test classes: some write records, some look up
 * views that are shown, and record reloads the engine's records to check what the app saved.
 */
package com.lantarex.viewer.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarex.viewer.android.Host;
import com.lantarex.viewer.android.model.AnalyticsEventKey;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.vncviewer.jni.ServerRecBindings;
import com.lantarex.vncviewer.jni.ServerRecs;
import com.lantarex.vncviewer.jni.ShadowBindings;
import com.lantarex.vncviewer.jni.SyncMgrBindings;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The address book screen: add a computer and see it listed, search, the rate
 * prompt and the launcher shortcuts. The engine reads its data folder once, at the
 * class's first start, and its records live for the whole class, as on one device.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddressBookTest {
    private final Host host = new Host();

    @Before
    public void records() throws Exception {
        // Each record gets a different connection time. Ordered from most recent, the records are
        // Beta, Delta, Gamma, Epsilon and Alpha, which the shortcut test relies on.
        seed("a-alpha", "Alpha", "127.0.0.1:81", "ConnTime=2024-01-01T10:00:00.000Z");
        seed("a-beta", "Beta", "127.0.0.1:82", "ConnTime=2024-01-05T10:00:00.000Z");
        seed("a-gamma", "Gamma", "127.0.0.1:83", "ConnTime=2024-01-03T10:00:00.000Z");
        seed("a-delta", "Delta", "127.0.0.1:84", "ConnTime=2024-01-04T10:00:00.000Z");
        seed("a-eps", "Epsilon", "127.0.0.1:85", "ConnTime=2024-01-02T10:00:00.000Z");
        // Comes after the seeding, because it creates the application and seed is meant to run
        // before the program first starts.
        pastFirstRun();
    }

    @Test
    public void addAComputer() {
        host.launch().click("add_connection_fab");
        // a second tap while the dialog is open opens no second one
        host.find("add_connection_fab").performClick();
        host.settle(300);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // Save stays disabled until the address field has text. The name is optional, as the
        // second add below shows.
        assertFalse(host.find("button1").isEnabled());
        host.type("edit_address_field", "127.0.0.1:11");
        assertTrue(host.find("button1").isEnabled());
        host.type("edit_name_field", "Office").click("button1");
        assertEquals("Computer saved", ShadowToast.getTextOfLatestToast());
        host.settle(500);
        // Saving lists the new row and also opens that computer's summary.
        assertTrue(row(host, "Office") != null);
        // the new computer's summary opens
        assertEquals("Office", text(host, "summary_title"));
        assertEquals("127.0.0.1:11", text(host, "text_view_address"));
        // one without a name is listed under its address
        host.click("add_connection_fab").type("edit_address_field", "127.0.0.1:12").click("button1").settle(500);
        assertTrue(row(host, "127.0.0.1:12") != null);
    }

    @Test
    public void searchFiltersAsTheUserTypes() {
        host.launch().menu("menu_search").type("search_text_view", "alp");
        assertTrue(row(host, "Alpha") != null);
        assertNull(row(host, "Beta"));
        // deleting a letter keeps the clear button while text remains
        ((EditText) host.find("search_text_view")).getText().delete(2, 3);
        host.settle(300);
        assertTrue(host.find("clear_search_button") != null);
        // A query that no record matches empties the list and shows the no-match text instead.
        host.type("search_text_view", "zzz");
        assertEquals("No match", text(host, "text_view_no_match_search"));
        assertNull(row(host, "Alpha"));

        // Back closes the search field, restores the search menu item and brings back the full
        // list.
        host.back();
        assertNull(host.find("search_text_view"));
        assertTrue(host.find("menu_search") != null);
        assertTrue(row(host, "Alpha") != null && row(host, "Beta") != null);
    }

    @Test
    public void ratePromptAfterTenDaysAndTenSessions() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lantarex.viewer.android"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.packageName = store.activityInfo.applicationInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        // A store activity is registered for the market URI so that the rate button's intent
        // resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        SharedPreferences rater = app.getSharedPreferences("viewer_preferences", 0);
        // Sets the rater as running for the current app version since 11 days ago (11 × 24 × 3600
        // × 1000 = 950400000 ms before now) with 9 sessions. This leaves the session count as the
        // only condition still short.
        rater.edit().putString("app_rater_version", Application.getAppVersion(app))
                .putLong("app_rater_start", System.currentTimeMillis() - 11L * 24 * 3600 * 1000)
                .putInt("app_rater_sessions", 9).commit();
        // With 9 sessions no prompt shows. leave ends this launch so the next launch counts as a
        // new start.
        host.launch();
        assertNull(host.topDialog());
        host.leave();

        // At 10 sessions the prompt shows. Rate sends the market intent and stores
        // app_rater_rated, and after that a later launch shows no prompt.
        rater.edit().putInt("app_rater_sessions", 10).commit();
        host.launch().click("rate_button");
        assertEquals(market.getData(), host.elsewhere.get(host.elsewhere.size() - 1).getData());
        assertNull(host.topDialog());
        assertTrue(rater.getBoolean("app_rater_rated", false));
        host.leave();
        host.launch();
        assertNull(host.topDialog());
    }

    @Test
    public void shortcutsForTheMostRecentComputers() {
        host.launch();
        List<ShortcutInfo> shortcuts = RuntimeEnvironment.getApplication()
                .getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // There are four shortcuts for five records, and Alpha, the oldest, has none. getRank
        // gives each shortcut's index in this most-recent-first order.
        String[] expected = {"Beta", "Delta", "Gamma", "Epsilon"};
        assertEquals(expected.length, shortcuts.size());
        for (ShortcutInfo shortcut : shortcuts) {
            assertEquals(expected[shortcut.getRank()], shortcut.getShortLabel().toString());
        }
        Intent open = shortcuts.get(0).getIntent();
        // The first shortcut opens the session screen for its record: the data is the uri built
        // from the shortcut's id, and the connection_shortcut flag is set.
        assertEquals(ServerEntry.uriForId(shortcuts.get(0).getId()), open.getData());
        assertTrue(open.getBooleanExtra("connection_shortcut", false));
        assertEquals(DesktopActivity.class.getName(),
                open.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
    }

    /**
     * Puts a record into the engine's data folder before the program first starts, as a restore
     * of a backup does. extras: "Key=value" properties, "label=a/b", "password=...", "thumb".
     */
    static void seed(String uuid, String name, String address, String... extras) throws Exception {
        // ViewerStore holds one .vnc file and, optionally, one .thumb file per record, both named
        // by uuid. mkdirs also creates the .vnc folder above it.
        File vnc = Host.dataDir().resolve("files/com.lantarex.viewer.android/.vnc").toFile();
        new File(vnc, "ViewerStore").mkdirs();
        Properties record = new Properties();
        record.setProperty("p.Uuid", uuid);
        record.setProperty("p.FriendlyName", name);
        record.setProperty("p.Host", address);
        int labels = 0;
        for (String extra : extras) {
            // Each extra is split at its first '='. For example, "UserName=alice" gives key
            // UserName and value alice, stored as p.UserName. "thumb" has no '=', so its key is
            // thumb and its value is empty. A value may itself contain further '=' signs.
            String key = extra.contains("=") ? extra.substring(0, extra.indexOf('=')) : extra;
            String value = extra.substring(key.length() + (extra.contains("=") ? 1 : 0));
            if (key.equals("label")) {
                // Labels are numbered in the order they appear: label.0, label.1 and so on.
                record.setProperty("label." + labels++, value);
            } else if (key.equals("password")) {
                record.setProperty("rememberPassword", "true");
                // The passwords file is read, extended and written back, so each record seeded
                // with a password adds to those seeded before it.
                Properties passwords = ShadowBindings.loadProperties(new File(vnc, "passwords"));
                passwords.setProperty(uuid, value);
                ShadowBindings.storeProperties(new File(vnc, "passwords"), passwords);
            } else if (key.equals("thumb")) {
                try (DataOutputStream out = new DataOutputStream(
                        new FileOutputStream(new File(vnc, "ViewerStore/" + uuid + ".thumb")))) {
                    // The preview is written as two ints of 2 followed by four equal ints, which
                    // is 2 × 2 values.
                    out.writeInt(2);
                    out.writeInt(2);
                    for (int i = 0; i < 4; i++) {
                        out.writeInt(0xff2060a0);
                    }
                }
            } else {
                record.setProperty("p." + key, value);
            }
        }
        // The record file is written only after every extra has been applied to its properties.
        ShadowBindings.storeProperties(new File(vnc, "ViewerStore/" + uuid + ".vnc"), record);
    }

    /** The first-run question was answered on an earlier start (creates the application). */
    static void pastFirstRun() {
        Preferences.setFirstRunVersion(AnalyticsEventKey.ANSWERED, RuntimeEnvironment.getApplication());
    }

    /** The record the engine keeps under that uuid, null if none. */
    static ServerRecBindings record(String uuid) {
        // Loads the engine's records afresh on every call, so the result reflects what the app has
        // saved since. The first record whose Uuid property matches is returned.
        ServerRecs recs = new ServerRecs();
        SyncMgrBindings.loadAll(recs, null, null, null, false);
        for (Object rec : recs) {
            if (uuid.equals(((ServerRecBindings) rec).getProperty("Uuid"))) {
                return (ServerRecBindings) rec;
            }
        }
        return null;
    }

    /** The address book's row showing that title, null if none is shown. */
    static View row(Host host, String title) {
        // Only text views that are shown are searched. The first one, in window and tree order,
        // with the first-line id and exactly that text is taken.
        for (TextView line : all(host, TextView.class)) {
            if (line.getId() == host.id("connection_item_line1") && line.getText().toString().equals(title)) {
                View row = line;
                // Walks up through the parents to the row container. The matching line must sit
                // inside one, because the walk has no other stopping point.
                while (row.getId() != host.id("connection_item_container")) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        return null;
    }

    static String text(Host host, String id) {
        // Returns null when no view with that id is shown. A view that is found must be a
        // TextView.
        View view = host.find(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The views of that type shown in any window. */
    static <T extends View> List<T> all(Host host, Class<T> type) {
        // Windows are walked in the order host gives them and each one depth first, so the list
        // follows that order.
        List<T> found = new ArrayList<>();
        for (View root : host.windows()) {
            collect(root, type, found);
        }
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // isShown is false when this view or any of its ancestors is hidden, so returning here
        // skips the whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The instanceof test ends the loop at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
