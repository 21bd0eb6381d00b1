/*
 * Robolectric tests of the navigation drawer. Before each test, four address-book entries are
 * seeded, with nested labels, one plain label, none, and a team name, and the first run is marked
 * as done. Each test launches through a fresh Host, opens the drawer, and checks three things:
 * which items are shown, what the toolbar title becomes, and which rows the list then keeps. The
 * helpers item and open find a drawer item by its title view and toggle the labels under it. The
 * team test signs in against an accounts file named by a system property, with an old viewed team
 * already in the preferences.
 */
package com.lantarex.viewer.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lantarex.viewer.android.Host;
import com.lantarex.vncviewer.jni.AppURLBindings;
import com.lantarex.vncviewer.jni.ShadowSignInMgrBindings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The navigation drawer: what to browse and "Find out more". */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DrawerTest {
    /**
     * JUnit builds a new instance for each test, so each test drives its own Host.
     */
    private final Host host = new Host();

    /**
     * Runs before every test, so each test starts from the same four entries and skips the
     * first-run pages.
     */
    @Before
    public void records() throws Exception {
        // labelled as the account's address book synced them
        AddressBookTest.seed("d-web", "Web", "127.0.0.1:71", "label=Work/Servers");
        // A single label, shown directly under Address book, unlike the nested Work/Servers above.
        AddressBookTest.seed("d-nas", "Nas", "127.0.0.1:72", "label=Home");
        // No label, so this row shows only when the whole address book is chosen.
        AddressBookTest.seed("d-pi", "Pi", "127.0.0.1:73");
        // Carries a team instead of a label; the team test expects this row under the Lab team and
        // not under the address book.
        AddressBookTest.seed("d-lab", "Lab host", "127.0.0.1:74", "TeamName=Lab");
        AddressBookTest.pastFirstRun();
    }

    @Test
    public void labelsOpenAndChooseWhatTheListShows() {
        // Labels are hidden until their parent item is opened: Work first needs Address book
        // opened, and Servers needs Work opened.
        host.launch().drawer();
        assertNull(item("Work"));
        open("Address book");
        assertNotNull(item("Home"));
        assertNull(item("Servers"));
        open("Work");
        // Choosing a label retitles the toolbar and narrows the list to entries carrying it: Web
        // has Work/Servers, Pi has no label.
        host.tap("Servers");
        assertEquals("Servers", ((Toolbar) host.find("toolbar")).getTitle().toString());
        assertNotNull(AddressBookTest.row(host, "Web"));
        assertNull(AddressBookTest.row(host, "Pi"));

        // Choosing Address book again lifts the filter, so unlabelled and labelled rows both show.
        host.drawer().tap("Address book");
        assertEquals("Address book", ((Toolbar) host.find("toolbar")).getTitle().toString());
        assertNotNull(AddressBookTest.row(host, "Pi"));
        assertNotNull(AddressBookTest.row(host, "Web"));
    }

    @Test
    public void aTeamOfTheSignedInAccountIsChosen() throws Exception {
        // Each line pairs an account with its password, and after the bar, its team; the sign-in
        // shadow reads the file named by the property below.
        Path accounts = Files.createTempFile("accounts", ".txt");
        Files.write(accounts, "jo@example.com=pw|team=Lab\n".getBytes());
        System.setProperty(ShadowSignInMgrBindings.ACCOUNTS_PROPERTY, accounts.toString());
        Context app = RuntimeEnvironment.getApplication();
        // An earlier viewed team that the account does not have; the later assertion checks that
        // Lab ends up stored in the preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("ViewedTeamsIds", Collections.singleton("Old")).commit();
        host.launch().drawer();
        // Teams come from the signed-in account, so none is listed before sign-in.
        assertNull(item("Lab"));
        host.click("nav_header_button_sign_in").type("UserEdit", "jo@example.com").type("PassEdit", "pw")
                .menu("menu_done").settle(1000);
        host.drawer().tap("Lab");
        assertEquals("Lab", ((Toolbar) host.find("toolbar")).getTitle().toString());
        // the team is kept as viewed for the next start
        host.settle(300);
        // The default shared preferences live in shared_prefs as packageName_preferences.xml;
        // reading the file checks that the value reached disk, not only memory.
        Path prefs = app.getDataDir().toPath().resolve("shared_prefs/" + app.getPackageName() + "_preferences.xml");
        assertTrue(new String(Files.readAllBytes(prefs)).contains("<string>Lab</string>"));
        // In the team view only the team's entry shows, and the unlabelled Pi row is gone.
        assertNotNull(AddressBookTest.row(host, "Lab host"));
        assertNull(AddressBookTest.row(host, "Pi"));

        // signed out, the team goes and the address book shows again
        host.drawer().click("settings").tap("Sign out and remove the account").click("button1").settle(1000);
        host.drawer();
        assertNotNull(item("Address book"));
        assertNull(item("Lab"));
        assertEquals("Address book", ((Toolbar) host.find("toolbar")).getTitle().toString());
    }

    @Test
    public void findOutMoreOpensTheProductPage() {
        host.launch().drawer().click("nav_header_button_find_more");
        // host.elsewhere holds the intents sent outside the app; the last one must carry the
        // product page address.
        assertEquals(Uri.parse(AppURLBindings.getAppURL("ABOUT_VNC_CONNECT_URL")),
                host.elsewhere.get(host.elsewhere.size() - 1).getData());
    }

    /** Taps the arrow that opens or closes the labels under that drawer item. */
    private void open(String title) {
        // The disclosure button belongs to the item's own view, so only that item's labels open or
        // close.
        item(title).findViewById(host.id("disclosure_button")).performClick();
        // The wait lets the sublist appear before the caller looks for its items.
        host.settle(300);
    }

    /** The drawer item of that title, null if none is shown. */
    private View item(String title) {
        // Scans every text view on screen; a title match returns its parent, the whole drawer row.
        for (TextView text : AddressBookTest.all(host, TextView.class)) {
            // The title is trimmed before the exact match, so surrounding whitespace in the view
            // does not hide an item.
            if (text.getId() == host.id("drawer_item_title") && text.getText().toString().trim().equals(title)) {
                return (View) text.getParent();
            }
        }
        // null lets tests assert that an item is absent.
        return null;
    }
}
