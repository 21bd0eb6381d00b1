/*
 * Seeds eight computers, launches the address book and opens one computer's summary drawer from
 * its list row. The records that a test changes each belong to that test alone, so the tests don't
 * see each other's edits. Tests act through the drawer's rows, menus and confirmation dialogs.
 * They check both the screen and the engine's state, reloaded through AddressBookTest.record and
 * the password store. For the test named for the older version, an old SQLite address book is also
 * written before launch, and that test finds the migrated computer by name, since its uuid is made
 * during the move.
 */
package com.lantarex.viewer.android.app;

import static com.lantarex.viewer.android.app.AddressBookTest.record;
import static com.lantarex.viewer.android.app.AddressBookTest.seed;
import static com.lantarex.viewer.android.app.AddressBookTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteCompatibilityWalFlags;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.lantarex.viewer.android.Host;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.vncviewer.jni.PasswordStoreBindings;
import com.lantarex.vncviewer.jni.ServerRecBindings;
import com.lantarex.vncviewer.jni.ServerRecs;
import com.lantarex.vncviewer.jni.SyncMgrBindings;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The summary drawer and what it does, each on a computer of its own in the records
 * the engine keeps: the engine reads its data folder once, at the class's first start, and its
 * records live for the whole class, as on one device. The "Lab" record carries a
 * label, a saved user name and password, a server identity and a preview, as a record restored
 * from a backup of another device does; the app never makes labels itself. A tall screen shows
 * every row and the whole summary.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1400dp")
public class ConnectionSummaryTest {
    private final Host host = new Host();
    /**
     * Gives start the name of the running test, so the old-version database is written for one
     * test only.
     */
    @Rule
    public final TestName test = new TestName();

    @Before
    public void start() throws Exception {
        // Lab's extras are stored as follows: UserName and Identity become p. properties, the
        // label becomes label.0, the password goes into the passwords file, and thumb writes a
        // preview file.
        seed("s-lab", "Lab", "127.0.0.1:91", "UserName=alice", "Identity=lab-key", "label=Work/Servers",
                "password=secret", "thumb");
        seed("s-vault", "Vault", "127.0.0.1:92", "password=hunter2", "thumb");
        seed("s-preview", "Preview", "127.0.0.1:93", "thumb");
        seed("s-desk", "Desk", "127.0.0.1:94");
        seed("s-media", "Media", "127.0.0.1:95");
        seed("s-kiosk", "Kiosk", "127.0.0.1:96");
        seed("s-old", "Old", "127.0.0.1:97");
        seed("s-spare", "Spare", "127.0.0.1:98");
        // Runs before pastFirstRun and launch, which create the application, so the old database
        // is already in place when the program first looks for it.
        if (test.getMethodName().equals("passwordSavedByAnOlderVersionIsShownAndForgotten")) {
            olderVersionsAddressBook();
        }
        AddressBookTest.pastFirstRun();
        host.launch();
    }

    /**
     * An older version's address book (schema 9) where the program opens it: a computer whose
     * password it kept, DES-encrypted as that version did.
     */
    private static void olderVersionsAddressBook() throws Exception {
        // The database goes in the databases folder under the host's data dir, and that folder may
        // not exist yet.
        File file = Host.dataDir().resolve("databases/addressbook.db").toFile();
        file.getParentFile().mkdirs();
        // With the JDK's default DES mode and padding, the seven bytes of letmein encrypt to one
        // 8-byte block.
        Cipher des = Cipher.getInstance("DES");
        des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[8])));
        // the flags that Settings has none of, so that this open doesn't create the application
        SQLiteCompatibilityWalFlags.init(null);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The table has the old schema's columns, but only address, name, save_password,
        // picture_quality and password are filled; the other columns stay null.
        db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY,address TEXT,name TEXT,title TEXT,save_password INTEGER,"
                + "picture_quality INTEGER,small_preview BLOB,large_preview BLOB,created INTEGER,modified INTEGER,"
                + "username TEXT,password BLOB,signature TEXT);");
        db.execSQL("INSERT INTO entries (address,name,save_password,picture_quality,password) VALUES (?,?,?,?,?)",
                new Object[] {"127.0.0.1:90", "Legacy", 1, 0, des.doFinal("letmein".getBytes("UTF8"))});
        // setVersion stores 9 as SQLite's user_version, which is where an Android database's
        // schema number is kept.
        db.setVersion(9);
        db.close();
        // Undoes the init above once the file has been written and closed.
        SQLiteCompatibilityWalFlags.reset();
    }

    /** Taps the info icon of the computer's row: its summary drawer opens. */
    private void openSummary(String title) {
        // Finds the row by its title, taps the row's info icon and waits for the drawer to slide
        // in. After the checks, callers can rely on the drawer being open on that computer.
        AddressBookTest.row(host, title).findViewById(host.id("secondary_action_button")).performClick();
        host.settle(1000);
        assertTrue(summaryOpen());
        assertEquals(title, text(host, "summary_title"));
    }

    private boolean summaryOpen() {
        // The summary is the drawer at the end edge of the screen's DrawerLayout.
        return host.findOfType(DrawerLayout.class).isDrawerOpen(Gravity.END);
    }

    @Test
    public void detailsShowTheRecordAndBackClosesThem() {
        openSummary("Lab");
        assertEquals("Lab", text(host, "text_view_name"));
        assertEquals("127.0.0.1:91", text(host, "text_view_address"));
        assertEquals("alice", text(host, "text_view_username"));
        assertTrue(host.find("button_forget_sensitive_data") != null);
        // The signature is shown as eight hex pairs joined by hyphens, for example
        // 0a-1b-2c-3d-4e-5f-60-7a.
        assertTrue(text(host, "text_view_signature").matches("([0-9a-f]{2}-){7}[0-9a-f]{2}"));
        assertTrue(text(host, "text_view_catchphrase").startsWith("x"));
        assertEquals("Work/Servers", text(host, "text_view_labels_joined"));
        assertEquals("Automatic", text(host, "summary_row_text_view"));
        // Previews are on for a record that was seeded without an UpdateScreenshot property.
        assertTrue(host.screen().contains("#update_desktop_preview_switch \"\" [on]"));

        // Back closes only the drawer, and the activity does not end.
        host.back().settle(700);
        assertFalse(summaryOpen());
        assertFalse(host.ended());
    }

    @Test
    public void connectStartsTheSessionScreenWithTheEntry() {
        openSummary("Lab");
        host.click("connect_button").settle(1500);
        // Connect starts DesktopActivity with the CONNECT action and the record's uri, which is
        // built from its uuid.
        Intent intent = host.current().getIntent();
        assertEquals(DesktopActivity.class, host.current().getClass());
        assertEquals("com.lantarex.viewer.android.CONNECT", intent.getAction());
        assertEquals(ServerEntry.uriForId("s-lab"), intent.getData());
    }

    @Test
    public void editChangesAddressAndName() {
        openSummary("Desk");
        host.click("summary_address_row");
        assertEquals("127.0.0.1:94", text(host, "edit_address_field"));
        // Clearing both fields disables Save, because an address is required.
        host.type("edit_address_field", "").type("edit_name_field", "");
        assertFalse(host.find("button1").isEnabled());
        host.type("edit_address_field", "127.0.0.1:99").type("edit_name_field", "Desk 2").click("button1");
        assertEquals("Computer saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Desk 2", text(host, "text_view_name"));
        assertEquals("127.0.0.1:99", text(host, "text_view_address"));
        // The new name and address reach the engine's record, which is reloaded from storage for
        // this check.
        assertEquals("Desk 2", record("s-desk").getProperty("FriendlyName"));
        assertEquals("127.0.0.1:99", record("s-desk").getProperty("Host"));
    }

    @Test
    public void pictureQualityIsKeptPerComputer() {
        openSummary("Media");
        host.click("picture_quality");
        // The popup offers four choices. The chosen one is shown on the row and stored as the
        // record's Quality property.
        assertTrue(host.screen().contains("PopupMenu \"Automatic\" \"High\" \"Medium\" \"Low\""));
        host.menu("Low");
        assertEquals("Low", text(host, "summary_row_text_view"));
        assertEquals("Low", record("s-media").getProperty("Quality"));
    }

    @Test
    public void viewOnlyIsKeptAndShownOnTheRow() {
        openSummary("Kiosk");
        host.click("switch_row_switch");
        // The switch stores ViewOnly as "1", and the computer's row in the list shows its
        // view-only icon.
        assertEquals("1", record("s-kiosk").getProperty("ViewOnly"));
        assertEquals(View.VISIBLE, AddressBookTest.row(host, "Kiosk").findViewById(host.id("view_only_icon")).getVisibility());
    }

    @Test
    public void turningPreviewsOffCanRemoveThePreview() {
        openSummary("Preview");
        assertTrue(record("s-preview").getThumb() != null);
        // Turning previews off asks for confirmation first. Confirming with button1 sets
        // UpdateScreenshot to 0 and drops the preview that was seeded for this record.
        host.click("update_desktop_preview_switch");
        host.click("button1").settle(500);
        assertEquals("0", record("s-preview").getProperty("UpdateScreenshot"));
        assertNull(record("s-preview").getThumb());
        assertTrue(host.screen().contains("#update_desktop_preview_switch \"\" [off]"));
    }

    @Test
    public void forgetPasswordAfterConfirmation() {
        openSummary("Vault");
        host.click("button_forget_sensitive_data");
        // Once confirmed, the button disappears, the password store holds nothing for the uuid,
        // and the record no longer remembers a password.
        host.click("button1").settle(500);
        assertNull(host.find("button_forget_sensitive_data"));
        assertNull(PasswordStoreBindings.load("s-vault"));
        assertFalse(record("s-vault").getRememberPassword());
    }

    /**
     * A computer of an older version's address book comes over with its saved password under a
     * new uuid, and Forget password forgets that password.
     */
    @Test
    public void passwordSavedByAnOlderVersionIsShownAndForgotten() {
        // The migrated computer's uuid is not known in advance, so the loop finds it by name. If
        // several records match, the last one wins.
        String uuid = null;
        ServerRecs recs = new ServerRecs();
        SyncMgrBindings.loadAll(recs, null, null, null, false);
        for (Object rec : recs) {
            if ("Legacy".equals(((ServerRecBindings) rec).getProperty("FriendlyName"))) {
                uuid = ((ServerRecBindings) rec).getProperty("Uuid");
            }
        }
        assertEquals("letmein", PasswordStoreBindings.load(uuid));
        openSummary("Legacy");
        assertEquals("127.0.0.1:90", text(host, "text_view_address"));
        // Eight dots are shown even though the password has seven letters.
        assertEquals("••••••••", text(host, "text_view_password"));
        host.click("button_forget_sensitive_data");
        host.click("button1").settle(500);
        assertNull(host.find("button_forget_sensitive_data"));
        assertNull(PasswordStoreBindings.load(uuid));
    }

    @Test
    public void deleteAfterConfirmation() {
        openSummary("Old");
        host.menu("menu_delete_connection");
        // button2 cancels, so the record is still there. Only the second attempt, confirmed with
        // button1, deletes the record, closes the drawer and removes the row.
        host.click("button2");
        assertTrue(record("s-old") != null);
        host.menu("menu_delete_connection");
        host.click("button1").settle(1000);
        assertFalse(summaryOpen());
        assertNull(record("s-old"));
        assertFalse(host.screen().contains("\"Old\""));
    }

    @Test
    public void labelsOfOtherRecordsCanBeAppliedAndRemoved() {
        openSummary("Spare");
        assertEquals("Apply labels", text(host, "text_view_apply_labels"));
        host.click("summary_labels_row");
        CheckBox work = null;
        // Spare has no labels, yet the list offers a box titled Work, taken from Lab's
        // Work/Servers label. If several boxes have that title, the last one is kept.
        for (CheckBox box : AddressBookTest.all(host, CheckBox.class)) {
            if (box.getText().toString().equals("Work")) {
                work = box;
            }
        }
        work.performClick();
        host.settle(300);
        // A single tap applies the label at once, and the record then holds exactly one label,
        // Work.
        assertArrayEquals(new String[] {"Work"}, record("s-spare").getLabels());
        host.back().settle(500);
        assertEquals("Work", text(host, "text_view_labels_joined"));

        // Remove all labels asks for confirmation. Once confirmed, the record has no labels and
        // the button becomes disabled.
        host.click("summary_labels_row").click("remove_all_labels_button").click("button1");
        assertEquals(0, record("s-spare").getLabels().length);
        assertFalse(host.find("remove_all_labels_button").isEnabled());
    }

    @Test
    public void helpFromTheSummary() {
        openSummary("Lab");
        // Help in the summary's menu opens the help web view.
        host.menu("menu_help");
        assertTrue(host.find("web_view") != null);
    }
}
