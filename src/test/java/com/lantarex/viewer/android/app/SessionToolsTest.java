/*
 * Runs the viewer through Host against a real Xvnc server that each test opens in
 * try-with-resources, so the server closes even when an assertion fails. Every test starts with
 * connect, which walks the first-run pages, adds the server's address, taps its entry and waits
 * for the first connection's tips. From there the tests use the toolbar and drawer, then check the
 * result on the server with X client programs or Xev, and in the viewer with the rendered window's
 * pixels and views' text. The helpers share the one Host, so they only read whichever screen is
 * current.
 */
package com.lantarex.viewer.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantarex.viewer.android.Host;
import com.lantarex.viewer.android.Xev;
import com.lantarex.viewer.android.Xvnc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The session's tools against a live Xvnc: the clipboard both ways, the toolbar's pin and its
 * auto-hide, the information drawer with picture quality and view-only changed live, and help with
 * the first connection's tips.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionToolsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    /** After the first-run pages, a tap on the server's entry, until the first connection's tips show. */
    private Host connect(Xvnc server) {
        // The first-run flow takes three Next taps and then Accept before the address book shows.
        host.launch().click("next_button").click("next_button").click("next_button").click("accept_button");
        host.click("add_connection_fab").type("edit_address_field", server.address()).click("button1");
        host.click("connection_item_container");
        // Polls at most 40 times, 250 ms apart (about 10 seconds), for the tips dialog's title; if
        // it never appears the loop just stops and the next assertion fails.
        for (int i = 0; i < 40 && !host.screen().contains("\"Control the computer\""); i++) {
            host.settle(250);
        }
        return host;
    }

    /** The text of that view of the session's screen, also where the user would scroll to it. */
    private String text(String id) {
        // The id must name a TextView in the current activity, or the cast fails.
        return ((TextView) host.current().findViewById(host.id(id))).getText().toString();
    }

    private static String run(Xvnc server, String... program) throws Exception {
        Process client = server.client(program);
        // Reading all of the output before waitFor keeps the child from blocking on a full pipe
        // before it exits.
        String out = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        client.waitFor();
        return out;
    }

    /** The colour drawn at that point of the screen. */
    private int pixel(int x, int y) {
        View screen = host.current().getWindow().getDecorView();
        // Drawing the decor view into an ARGB_8888 bitmap gives real colours only because the
        // class runs in NATIVE graphics mode; x and y must lie inside the view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void theClipboardGoesBothWays() throws Exception {
        try (Xvnc server = new Xvnc(null)) {
            connect(server).click("button2");
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("note", "copied on the phone"));
            // The session checks the phone's clipboard once a second, so 1.5 s lets it send the
            // text.
            host.settle(1500);
            assertEquals("copied on the phone", run(server, "xclip", "-o", "-selection", "clipboard"));

            // With -quiet, xclip stays in the foreground and owns the selection until it is
            // destroyed, so it is kept alive through the settle; closing its input gives it the
            // text to serve.
            Process owner = server.client("xclip", "-quiet", "-selection", "clipboard");
            owner.getOutputStream().write("copied on the server".getBytes(StandardCharsets.UTF_8));
            owner.getOutputStream().close();
            host.settle(1500);
            owner.destroy();
            assertEquals("copied on the server", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void theToolbarStaysPinnedOrHidesOnceUnpinned() throws Exception {
        try (Xvnc server = new Xvnc(null)) {
            // After 3.5 s a pinned toolbar must still be present.
            connect(server).click("button2").settle(3500);
            assertNotNull("pinned, it stays", host.find("fullscreen_toolbar"));

            host.click("menu_pin");
            assertTrue(host.screen().contains("\"Toolbar unpinned\""));
            // button1 dismisses the explanation shown on unpinning.
            host.click("button1").settle(3500);
            assertNull("unpinned, it hides", host.find("fullscreen_toolbar"));
            // The toolbar is hidden, so the system bars bring it back before menu_close; the
            // session is then closed and opened again from the address book.
            host.systemBars().click("menu_close").click("button1").click("connection_item_container");
            // Waits up to 10 seconds for the connecting overlay to go.
            for (int i = 0; i < 40 && host.find("ProgressOverlay") != null; i++) {
                host.settle(250);
            }
            host.settle(3500);
            assertNull("a session that starts unpinned hides it too", host.find("fullscreen_toolbar"));
            host.systemBars();
            assertNotNull("the system bars bring it back", host.find("fullscreen_toolbar"));

            // menu_pin toggles, so this second tap pins the toolbar again.
            host.click("menu_pin").settle(3500);
            assertFalse("the explanation comes once", host.screen().contains("\"Toolbar unpinned\""));
            assertNotNull(host.find("fullscreen_toolbar"));
            // The pin state is stored in shared preferences, with false as the default.
            assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.lantarex.viewer", Context.MODE_PRIVATE)
                    .getBoolean("com.lantarex.viewer.toolbar_pinned", false));
        }
    }

    @Test
    public void theInformationDrawerShowsTheConnectionAndChangesQualityAndViewOnly() throws Exception {
        try (Xvnc server = new Xvnc(null); Xev xev = new Xev(server)) {
            // The window has the same foreground and background colour and covers the whole
            // 640x480 desktop, so every sampled point should show exactly 0x3f7fbf.
            Process colour = server.client("xmessage", "-geometry", "640x480+0+0", "-bg", "#3f7fbf", "-fg", "#3f7fbf", ".");
            connect(server).click("button2").settle(1000);
            // The exact match holds only at full 24-bit colour, the default quality.
            assertEquals(0xff3f7fbf, pixel(100, 300));

            host.click("menu_information");
            assertEquals("xvnc :" + server.display, String.valueOf(((Toolbar) host.find("toolbar")).getTitle()));
            assertEquals("640x480", text("text_view_desktop_size_details"));
            assertEquals("3.8", text("text_view_protocol_version_details"));
            assertEquals("Unencrypted, no authentication", text("text_view_encryption_details"));
            // The encoding depends on what the server chose, so any of the five the session
            // decodes is accepted.
            assertTrue(Arrays.asList("Raw", "CopyRect", "RRE", "Hextile", "Zlib").contains(text("text_view_encoding_details")));
            assertTrue(text("text_view_estimated_speed_details").endsWith(" kbps"));
            assertEquals("direct TCP", text("text_view_connection_type_details"));

            // a lower picture quality shows the server's colours with fewer bits
            host.click("picture_quality").menu("Low").back().settle(1500);
            // Low maps to 8-bit true colour, which cannot hold 0x3f7fbf exactly, so the pixel
            // changes.
            assertNotEquals(0xff3f7fbf, pixel(100, 300));
            host.click("menu_information").click("picture_quality").menu("High").back().settle(1500);
            assertEquals(0xff3f7fbf, pixel(100, 300));
            colour.destroy();

            // view only: the server hears nothing, and the keyboard is not offered
            host.click("menu_information").click("switch_row_switch").back();
            int[] before = xev.pointer();
            host.gesture(60, new float[] {160, 300, 160, 300}).gesture(400, new float[] {100, 300, 200, 350});
            // In view-only mode no pointer event is sent, so Xev records no button and the pointer
            // stays where it was.
            assertTrue(xev.buttons().isEmpty());
            assertTrue(Arrays.equals(before, xev.pointer()));
            host.click("menu_keyboard");
            assertTrue(host.screen().contains("Toast \"Not shown in view-only mode\""));

            host.click("menu_information").click("switch_row_switch").back();
            host.gesture(60, new float[] {160, 300, 160, 300});
            // With view-only off, the same gesture reaches the server as a press and release of
            // button 1.
            assertEquals(Arrays.asList("+1", "-1"), xev.buttons());
        }
    }

    @Test
    public void helpAndTheFirstConnectionsTips() throws Exception {
        try (Xvnc server = new Xvnc(null)) {
            connect(server);
            assertTrue(host.screen().contains("\"Tap to click, drag to move the pointer, and use the toolbar to show the keyboard and mouse buttons.\""));
            // button1 on the tips opens the usage help in an in-app WebView.
            host.click("button1").settle(300);
            WebView page = host.findOfType(WebView.class);
            assertEquals("file:///android_asset/help/usage.html", page.getUrl());
            host.back();
            assertNull(host.findOfType(WebView.class));

            host.click("menu_help").settle(300);
            assertEquals("file:///android_asset/help/usage.html", host.findOfType(WebView.class).getUrl());
            // An empty list of outgoing intents means help opened inside the app, not in a
            // browser.
            assertTrue("no browser", host.elsewhere.isEmpty());
        }
    }
}
