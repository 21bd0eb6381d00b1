/*
 * Robolectric tests of a remote session against a live Xvnc server, driven through a Host.
 * bookWith passes the first-run pages and adds entries. connected waits for the session to settle.
 * showsTheDesktop checks the rendered pixels, and disconnect and onList return to the address
 * book. For the engine's prompts, a test creates a dialog through a shadow factory on the engine's
 * thread with engine(). The user's reply arrives as a text line read by answer(), where the number
 * passed to the factory tags the reply. Each test with a server ends the session before
 * try-with-resources closes the server.
 */
package com.lantarex.viewer.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.lantarex.viewer.android.Host;
import com.lantarex.viewer.android.Xvnc;
import com.lantarex.vncviewer.jni.AuthkeyChoiceDlgBindings.AuthkeyChoiceDlg;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.InteractiveTextDlg;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiCheck;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiChoice;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiEdit;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiElement;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiMessage;
import com.lantarex.vncviewer.jni.MsgBoxBindings.MsgBox;
import com.lantarex.vncviewer.jni.PasswdDlgBindings.PasswdDlg;
import com.lantarex.vncviewer.jni.SecurityDlgBindings.SecurityDlg;
import com.lantarex.vncviewer.jni.SessionBindings;
import com.lantarex.vncviewer.jni.ShadowAuthkeyChoiceDlgBindings;
import com.lantarex.vncviewer.jni.ShadowBindings;
import com.lantarex.vncviewer.jni.ShadowInteractiveTextDlgBindings;
import com.lantarex.vncviewer.jni.ShadowMsgBoxBindings;
import com.lantarex.vncviewer.jni.ShadowPasswdDlgBindings;
import com.lantarex.vncviewer.jni.ShadowSaveConnMethodBindings;
import com.lantarex.vncviewer.jni.ShadowSecurityDlgBindings;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The remote session against a live Xvnc: connect and show the desktop, disconnect, the password
 * prompt, a refused connection, a vnc: link, the notification, reconnect, the session-log warning;
 * the prompts and stores the engine raises through the program's factories during a session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTest {
    /**
     * A new instance per test, so each test has its own Host.
     */
    private final Host host = new Host();

    /** The address book after the first-run pages, with an entry for each address. */
    private Host bookWith(String... addresses) {
        // The three next_button clicks and accept_button pass the first-run pages before any entry
        // is added.
        host.launch().click("next_button").click("next_button").click("next_button").click("accept_button");
        for (String address : addresses) {
            // Adds one entry per address through the add dialog; with no addresses the book stays
            // empty.
            host.click("add_connection_fab").type("edit_address_field", address).click("button1");
        }
        return host;
    }

    /** Lets the session run until the progress is gone, or the time is up; skips the first connection's tips. */
    private Host connected() {
        // Waits up to 40 × 250 ms = 10 s while the progress overlay shows or the close menu item
        // is missing, whichever ends first.
        for (int i = 0; i < 40 && (host.find("ProgressOverlay") != null || host.find("menu_close") == null); i++) {
            host.settle(250);
        }
        // The tips appear only on the first connection, so they are dismissed only if shown.
        if (host.screen().contains("\"Control the computer\"")) {
            host.click("button2");
        }
        return host;
    }

    /**
     * Whether the screen shows the server's stippled desktop in the desktop view: along its middle
     * row, many dark pixels and some light ones (not the black background, the progress, or one
     * colour).
     */
    private boolean showsTheDesktop() {
        // Draws the whole window into a bitmap so the test sees what is on screen, overlays
        // included.
        View screen = host.current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        View desktop = host.find("desktop_view");
        int[] at = new int[2];
        desktop.getLocationInWindow(at);
        int dark = 0;
        int light = 0;
        // Only the middle row of the desktop view is sampled, in window coordinates.
        for (int x = at[0]; x < at[0] + desktop.getWidth(); x++) {
            // In an ARGB pixel, bits 8–15 are green; one channel suffices to tell dark from light.
            int green = (bitmap.getPixel(x, at[1] + desktop.getHeight() / 2) >> 8) & 0xff;
            dark += green < 0x40 ? 1 : 0;
            light += green > 0xc0 ? 1 : 0;
        }
        // A 320-pixel-wide view, for example, needs more than 80 dark and more than 20 light
        // pixels; a black or single-colour view fails one of the two counts.
        return dark > desktop.getWidth() / 4 && light > desktop.getWidth() / 16;
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first notification posted, or null when there is none, so tests can assert
        // it is gone.
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    private static String text(Notification notification) {
        // String.valueOf turns missing text into "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Ends the session from the toolbar, as a test does before it stops the server. */
    private void disconnect() {
        // button1 confirms the end-of-session question.
        host.click("menu_close").click("button1");
        assertTrue(onList());
    }

    /** Whether the program is back on the address book, within a few seconds. */
    private boolean onList() {
        // Polls up to 20 × 250 ms = 5 s for the address-book screen.
        for (int i = 0; i < 20 && !(host.current() instanceof ConnectionChooserActivity); i++) {
            host.settle(250);
        }
        return host.current() instanceof ConnectionChooserActivity;
    }

    /** Makes the call on the engine's thread, as the engine does, and returns its result once the screen has followed. */
    private <T> T engine(Callable<T> call) throws Exception {
        // Wrapping the call in a FutureTask lets the test get its result or its exception back
        // from the engine's thread.
        FutureTask<T> task = new FutureTask<>(call);
        ShadowBindings.post(task);
        // The wait lets the screen show what the call raised before get is called.
        host.settle(500);
        // get blocks until the task has run and rethrows a failure wrapped in ExecutionException.
        return task.get();
    }

    private void engine(Runnable call) throws Exception {
        // Executors.callable wraps the Runnable so that it returns null.
        engine(Executors.callable(call));
    }

    /** The next answer the program sent back to the engine, within a few seconds. */
    private String answer() {
        // Polls up to 5 s for a reply; poll then returns null if none came, which fails the
        // caller's assertEquals.
        for (int i = 0; i < 20 && ShadowBindings.answers.isEmpty(); i++) {
            host.settle(250);
        }
        return ShadowBindings.answers.poll();
    }

    /** The session shown, as the engine hands it to the factories. */
    private SessionBindings.Session session() {
        // The current activity must be the desktop, or the cast fails.
        return ((DesktopActivity) host.current()).connectionService.getViewerSession().getSession();
    }

    @Test
    public void tappingAnEntryShowsTheDesktopAndDisconnectReturnsToTheListWithThePreview() throws Exception {
        // With null, the server asks for no password, matching the "no authentication" notice
        // checked below.
        try (Xvnc server = new Xvnc(null)) {
            bookWith(server.address()).click("connection_item_container");
            connected();
            assertTrue("the server's desktop", showsTheDesktop());
            assertNotNull(host.find("fullscreen_toolbar"));
            assertTrue("the security notice", host.screen().contains("#text_view_security \"unencrypted, no authentication\""));
            assertEquals("Connected", text(notification()));

            // Back asks before ending; button2 declines, so the desktop stays.
            host.back();
            assertTrue(host.screen().contains("\"Do you want to end this session?\""));
            host.click("button2");
            assertTrue(host.current() instanceof DesktopActivity);

            disconnect();
            assertNull(notification());
            // The preview is made after the session ends, so the test waits up to 5 s for it.
            for (int i = 0; i < 20 && host.find("screenshot") == null; i++) {
                host.settle(250);
            }
            View preview = host.find("screenshot");
            assertNotNull("the entry shows the desktop's preview", preview);
            int[] image = new int[2];
            int[] title = new int[2];
            preview.getLocationInWindow(image);
            host.find("connection_item_line1").getLocationInWindow(title);
            // The title's left edge at or past the preview's right edge means the two sit side by
            // side.
            assertTrue("the title beside it", title[0] >= image[0] + preview.getWidth());
        }
    }

    @Test
    public void passwordPromptCancelWrongRightAndRemembered() throws Exception {
        try (Xvnc server = new Xvnc("secret1")) {
            // The password prompt shows PassEdit and no UserEdit field.
            bookWith(server.address()).click("connection_item_container").settle(1000);
            assertNotNull(host.find("PassEdit"));
            assertNull("VNC authentication asks for no username", host.find("UserEdit"));
            // Back at the prompt cancels the whole session and returns to the list.
            host.back().settle(500);
            assertTrue("cancel ends the session", onList());

            // A wrong password keeps the prompt open with the failure message.
            host.click("connection_item_container").settle(1000).type("PassEdit", "wrong").menu("menu_done").settle(1000);
            assertTrue(host.screen().contains("#dialog_authentication_instructions \"Authentication failure\""));
            // The switch asks for the password to be remembered, which the reconnect below relies
            // on.
            host.type("PassEdit", "secret1").click("switch_row_switch").menu("menu_done");
            connected();
            assertTrue(showsTheDesktop());

            disconnect();
            host.click("connection_item_container");
            connected();
            assertNull("the remembered password is used\n" + host.screen(), host.find("PassEdit"));
            assertTrue(showsTheDesktop());
            disconnect();
        }
    }

    @Test
    public void aServerThatRefusesEndsWithItsMessage() throws Exception {
        // Closing the server right away leaves an address nothing listens on, so the connection is
        // refused.
        String address;
        try (Xvnc gone = new Xvnc(null)) {
            address = gone.address();
        }
        bookWith(address).click("connection_item_container").settle(1000);
        assertTrue(host.screen(), host.screen().contains("\"Unable to connect to " + address + ": Connection refused\""));
        // The progress overlay still shows the engine's last status under the error.
        assertTrue("the engine's status", host.screen().contains("#overlay_progress_text \"Connecting to " + address + "\""));
        host.click("button1").settle(1000);
        assertTrue(host.screen(), onList());
    }

    @Test
    public void aVncLinkAsksFirstThenConnects() throws Exception {
        try (Xvnc server = new Xvnc(null)) {
            bookWith();
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vnc:" + server.address()));
            host.open(link);
            host.settle(500);
            assertTrue(host.screen().contains("\"A link wants to connect to " + server.address() + ". Do you want to connect?\""));
            // button2 declines the link and returns to the list without connecting.
            host.click("button2").settle(500);
            assertTrue(host.screen(), onList());

            host.open(link);
            // The same link again, this time accepted with button1.
            host.settle(500).click("button1");
            connected();
            assertTrue(showsTheDesktop());
            disconnect();
        }
    }

    @Test
    public void theNotificationReturnsToTheSessionAndDisconnects() throws Exception {
        try (Xvnc server = new Xvnc(null)) {
            bookWith(server.address()).click("connection_item_container");
            connected();
            // Leaving the app puts the session in the background; the notification's content
            // intent brings it back.
            host.leave();
            notification().contentIntent.send();
            connected();
            assertTrue(host.current() instanceof DesktopActivity);
            assertTrue(showsTheDesktop());

            // The first notification action ends the session, which removes the notification.
            notification().actions[0].actionIntent.send();
            host.settle(1500);
            assertTrue(host.screen(), onList());
            assertNull(notification());
        }
    }

    @Test
    public void aDroppedConnectionIsReconnected() throws Exception {
        try (Xvnc server = new Xvnc(null)) {
            bookWith(server.address()).click("connection_item_container");
            connected();
            // Stopping the server drops the connection; starting it again on the same address lets
            // the reconnect succeed.
            server.stop();
            host.settle(500);
            assertTrue(host.screen(), host.screen().contains("#overlay_progress_reconnect_text \"Connection lost"));
            server.start();
            connected();
            assertTrue(showsTheDesktop());
            disconnect();
        }
    }

    @Test
    public void withSessionLoggingOnTheConnectionIsConfirmedFirst() throws Exception {
        try (Xvnc server = new Xvnc(null)) {
            // The expert option turns session logging on before any connection is made.
            bookWith(server.address()).drawer().click("settings").tap("Advanced").tap("Expert options")
                    .type("edit", "_RtpLogging=2").click("button1");
            // Backs out of settings, at most five times, until the address book shows with no
            // dialog.
            for (int i = 0; i < 5 && (!(host.current() instanceof ConnectionChooserActivity) || host.topDialog() != null); i++) {
                host.back();
            }
            host.click("connection_item_container").settle(1000);
            assertTrue(host.screen(), host.screen().contains("\"Session log is on\""));
            host.click("button2");
            assertTrue(onList());

            host.click("connection_item_container").settle(1000).click("button1");
            connected();
            assertTrue(showsTheDesktop());
            disconnect();
        }
    }

    @Test
    public void engineLoginFormUsernamePromptAndConnectionMethod() throws Exception {
        try (Xvnc server = new Xvnc(null)) {
            bookWith(server.address()).click("connection_item_container");
            connected();
            SessionBindings.Session session = session();
            List<UiElement> elements = Arrays.asList(new UiMessage("note", "Sign in to the domain"),
                    new UiEdit("domain", "Domain", true, "", "WORKGROUP"), new UiEdit("user", "User", true, "", "guest"),
                    new UiCheck("keep", "Keep me signed in", false),
                    new UiChoice("method", "Method", Arrays.asList("Password", "Smart card"), false, 0));
            // The number given to the factory, 101 here, tags every reply from that dialog.
            InteractiveTextDlg form = engine(() -> ShadowInteractiveTextDlgBindings.factory.createInteractiveTextDlg(session, 101));
            engine(() -> form.promptInteractive(elements, true));
            assertTrue(host.screen(), host.screen().contains("\"Sign in to the domain\""));
            assertTrue("shown and enabled", host.screen().contains("CheckBox \"Keep me signed in\" [off]\n"));
            host.type("WORKGROUP", "CORP").type("guest", "alice").tap("Keep me signed in");
            host.findOfType(Spinner.class).setSelection(1);
            host.menu("menu_done");
            // The reply carries each element's value by name: the edits' typed text, the check as
            // true, and the choice as index 1 for "Smart card".
            assertEquals("promptResult(101, true, {domain=CORP, keep=true, method=1, user=alice})", answer());
            engine(form::close);
            InteractiveTextDlg again = engine(() -> ShadowInteractiveTextDlgBindings.factory.createInteractiveTextDlg(session, 102));
            engine(() -> again.promptInteractive(elements, true));
            host.back();
            // Back cancels with false and returns the defaults untouched: the edits' last
            // constructor values, keep false, and method 0.
            assertEquals("promptResult(102, false, {domain=WORKGROUP, keep=false, method=0, user=guest})", answer());
            engine(again::close);
            assertNull(host.topDialog());

            PasswdDlg prompt = engine(() -> ShadowPasswdDlgBindings.factory.createPasswdDlg(session, 103, server.address()));
            engine(() -> prompt.getUserPasswd(server.address(), "Sign in with your account", "Username", true, "Password",
                    "", ""));
            host.type("UserEdit", "alice").type("PassEdit", "s3cret").menu("menu_done");
            // The reply carries the tag, the acceptance, and the username and password typed.
            assertEquals("passwdResult(103, true, alice, s3cret)", answer());
            engine(prompt::close);
            assertNull(host.topDialog());

            engine(() -> ShadowSaveConnMethodBindings.store.saveConnMethod(session, "direct"));
            // The connection's uuid names its record file, ViewerStore/uuid.vnc, under the
            // engine's folder.
            String uuid = ((DesktopActivity) host.current()).connectionService.getConnectionSession().getUuid();
            File record = new File(ShadowBindings.vncDir(), "ViewerStore/" + uuid + ".vnc");
            // The stored method is written as p.ConnMethod in the record.
            assertEquals("direct", ShadowBindings.loadProperties(record).getProperty("p.ConnMethod"));
            disconnect();
        }
    }

    @Test
    public void engineCertificateChoiceServerIdentityUnencryptedWarningAndYesNoBox() throws Exception {
        try (Xvnc server = new Xvnc(null)) {
            bookWith(server.address()).click("connection_item_container");
            connected();
            SessionBindings.Session session = session();
            AuthkeyChoiceDlg choice = engine(() -> ShadowAuthkeyChoiceDlgBindings.factory.createAuthkeyChoiceDlg(session, 201));
            engine(() -> choice.show(new String[] {"alice@corp", "smart card"}));
            // Choosing an entry by its text and pressing done sends back the chosen text.
            host.tap("smart card").menu("menu_done");
            assertEquals("identityChosen(201, true, smart card)", answer());
            engine(choice::close);

            SecurityDlg security = engine(() -> ShadowSecurityDlgBindings.factory.createSecurityDlg(session, 202));
            // The catchphrase shows first; done moves on to the unencrypted-connection warning.
            engine(() -> security.promptSecurity(SecurityDlg.EncUnencryptedWarn, SecurityDlg.IdNew, server.address(),
                    "pelican orbit velvet", "12-34-56-78", "", null));
            assertTrue(host.screen(), host.screen().contains("#text_view_catchphrase \"pelican orbit velvet\""));
            host.menu("menu_done");
            assertTrue(host.screen(), host.screen().contains("\"Unencrypted connection\""));
            host.click("switch_row_switch").menu("menu_ok");
            // The asserted reply fixes the three flags that acceptance and the switch send back
            // for tag 202.
            assertEquals("securityResult(202, true, true, false)", answer());
            engine(security::close);
            assertNull(host.topDialog());

            // MB_YESNO gives Yes and No buttons, with No as button2, so the click answers false.
            MsgBox box = engine(() -> ShadowMsgBoxBindings.factory.createMsgBox(session, 203, server.address(),
                    MsgBox.MB_YESNO | MsgBox.MB_ICONQUESTION, "Allow the file transfer?"));
            assertTrue(host.screen(), host.screen().contains("\"Allow the file transfer?\""));
            assertTrue(host.screen().contains("#button2 \"No\""));
            host.click("button2");
            assertEquals("msgBoxResult(203, false)", answer());
            engine(box::close);
            assertNull(host.topDialog());
            disconnect();
        }
    }
}
