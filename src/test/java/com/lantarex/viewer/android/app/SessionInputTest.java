package com.lantarex.viewer.android.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lantarex.viewer.android.Host;
import com.lantarex.viewer.android.Xev;
import com.lantarex.viewer.android.Xvnc;
import com.lantarex.viewer.android.app.util.OffsetPoint;
import com.lantarex.viewer.android.ui.CursorView;
import com.lantarex.viewer.android.ui.scroll.DesktopView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Input in a session against a live Xvnc, as a program on the server hears it: typing with the
 * soft and the hardware keyboard, the key bar's keys and modifiers, the mouse buttons and scroll
 * button, and touch on the desktop (tap, drag, fling, two-finger scroll and tap, pinch, zoom).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionInputTest {
    private final Host host = new Host();

    /** After the first-run pages (and the settings named), connected to the server, its tips skipped. */
    private Host session(Xvnc server, String... settings) {
        host.launch().click("next_button").click("next_button").click("next_button").click("accept_button");
        if (settings.length > 0) {
            host.drawer().click("settings");
            for (String setting : settings) {
                host.tap(setting);
            }
            host.back();
        }
        host.click("add_connection_fab").type("edit_address_field", server.address()).click("button1");
        host.click("connection_item_container");
        for (int i = 0; i < 40 && !host.screen().contains("\"Control the computer\""); i++) {
            host.settle(250);
        }
        return host.click("button2");
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private float scale() {
        return ((DesktopView) host.find("desktop_view")).getScale();
    }

    @Test
    public void typingWithTheSoftAndTheHardwareKeyboard() throws Exception {
        try (Xvnc server = new Xvnc(null); Xev xev = new Xev(server)) {
            session(server, "Auto-correct and suggestions").click("menu_keyboard");
            host.ime("hi there");
            assertEquals("the info bar echoes the text", "hi there", text("text_view_info_bar_text"));
            assertEquals("auto-correct on: suggestions are allowed", 0,
                    host.editor.inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD);
            host.key(KeyEvent.KEYCODE_ENTER, 0).key(KeyEvent.KEYCODE_F5, 0).key(KeyEvent.KEYCODE_DPAD_LEFT, 0);
            assertEquals(asList("h", "i", "space", "t", "h", "e", "r", "e", "Return", "F5", "Left"), xev.keys());

            host.back();
            assertNull("Back hides the keyboard", host.find("ExtensionKeyboard"));
        }
    }

    @Test
    public void theKeyBarSendsSpecialKeysAndLatchesModifiers() throws Exception {
        try (Xvnc server = new Xvnc(null); Xev xev = new Xev(server)) {
            session(server).click("menu_keyboard");
            // a tap holds a modifier for the next key only, a double tap until it is tapped again
            host.touch("key_left_ctrl").ime("c").ime("c");
            host.touch("key_alt", 2).touch("key_f4").touch("key_tab").touch("key_alt");
            host.touch("key_esc").touch("key_arrow_up").touch("key_f12").touch("key_return");
            assertEquals(asList("Control+c", "c", "Alt+F4", "Alt+Tab", "Escape", "Up", "F12", "Return"), xev.keys());
        }
    }

    @Test
    public void mouseButtonsAndTheScrollButton() throws Exception {
        try (Xvnc server = new Xvnc(null); Xev xev = new Xev(server)) {
            session(server).click("menu_mouse");
            host.touch("MouseButtonLeft").touch("MouseButtonMiddle").touch("MouseButtonRight");
            assertEquals(asList("+1", "-1", "+2", "-2", "+3", "-3"), xev.buttons());

            xev.clear();
            View scroll = host.find("mouse_scroll_button");
            int[] at = new int[2];
            scroll.getLocationInWindow(at);
            float x = at[0] + scroll.getWidth() / 2f;
            float y = at[1] + scroll.getHeight() / 2f;
            host.gesture(500, new float[] {x, y, x, y + scroll.getHeight() / 3f});
            List<String> wheel = xev.buttons();
            assertTrue("held below its middle, it scrolls down again and again: " + wheel,
                    wheel.size() >= 4 && wheel.stream().allMatch(b -> b.endsWith("5")));

            // a touch low on the desktop moves the zoom buttons up, where they leave the toolbar free
            host.find("MouseView").getLocationInWindow(at);
            float low = (host.find("desktop_view").getHeight() * 2 / 3f + at[1]) / 2;
            host.gesture(60, new float[] {160, low, 160, low});
            View info = host.find("menu_information");
            info.getLocationInWindow(at);
            x = at[0] + info.getWidth() / 2f;
            y = at[1] + info.getHeight() / 2f;
            host.gesture(60, new float[] {x, y, x, y});
            assertNotNull("the information drawer", host.find("text_view_desktop_size_details"));
        }
    }

    @Test
    public void touchClicksMovesScrollsAndZooms() throws Exception {
        try (Xvnc server = new Xvnc(null); Xev xev = new Xev(server)) {
            session(server, "Natural scrolling");
            // a tap clicks where the pointer is, two fingers right-click
            host.gesture(60, new float[] {160, 300, 160, 300});
            host.gesture(60, new float[] {120, 300, 120, 300}, new float[] {200, 300, 200, 300});
            assertEquals(asList("+1", "-1", "+3", "-3"), xev.buttons());
            int[] start = xev.pointer();

            // a drag moves the pointer as far as the finger goes, a flick goes on after the finger
            host.gesture(400, new float[] {100, 300, 200, 350});
            int[] dragged = xev.pointer();
            assertTrue(dragged[0] - start[0] >= 100 && dragged[0] - start[0] < 200 && dragged[1] - start[1] >= 50);
            host.gesture(60, new float[] {40, 300, 280, 300});
            assertTrue(xev.pointer()[0] - dragged[0] > 360);

            // two fingers moving up scroll down, as natural scrolling is on
            xev.clear();
            host.gesture(400, new float[] {120, 300, 120, 200}, new float[] {200, 300, 200, 200});
            List<String> wheel = xev.buttons();
            assertTrue(wheel.toString(), wheel.size() >= 4 && wheel.stream().allMatch(b -> b.endsWith("5")));

            // the desktop fits the screen's height; pinching out zooms in, the buttons step back
            float fit = scale();
            host.gesture(400, new float[] {160, 200, 130, 170}, new float[] {160, 260, 190, 290});
            float pinched = scale();
            assertTrue(fit + " -> " + pinched, pinched > fit * 1.5f);
            host.click("zoomOut");
            assertTrue(scale() < pinched);
            host.click("zoomIn");
            assertEquals(pinched, scale(), 0.01f);

            // the screen made again, as a turn makes it: the buttons still zoom
            host.current().recreate();
            host.settle(500).gesture(60, new float[] {160, 300, 160, 300});
            float restored = scale();
            host.click("zoomIn");
            assertTrue(restored + " -> " + scale(), scale() > restored);
        }
    }

    @Test
    public void theCursorImageIsPlacedByItsHotSpot() {
        host.launch();
        CursorView cursor = new CursorView(host.current());
        cursor.setImageBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        cursor.setPosition(new OffsetPoint(100f, 100f));
        cursor.setHotSpot(5, 7);
        cursor.layout(0, 0, 200, 200);
        float[] matrix = new float[9];
        cursor.getImageMatrix().getValues(matrix);
        float scale = Math.max(host.current().getResources().getDisplayMetrics().density, 1f);
        assertEquals(100f - 5 * scale, matrix[Matrix.MTRANS_X], 0.01f);
        assertEquals(100f - 7 * scale, matrix[Matrix.MTRANS_Y], 0.01f);
    }
}
