package com.lantarex.viewer.android.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.lantarex.viewer.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the engine, the first-run pages, the address book, and back. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Host host = new Host();

    @Test
    public void firstRunPagesStoreTheChoiceAndDoNotComeBack() {
        assertTrue(host.launch().screen().contains("\"Welcome\""));
        host.click("next_button").click("next_button").click("next_button");
        assertTrue(host.find("analytics_checkbox") != null);
        host.click("analytics_checkbox").click("accept_button");

        assertNull(host.topDialog());
        assertTrue(host.screen().contains("No computers yet"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.lantarex.viewer", 0);
        assertFalse(prefs.getBoolean("AllowAnalytics", true));

        // back closes the navigation drawer that the first run opens, then leaves
        for (int i = 0; i < 5 && !host.ended(); i++) {
            host.back().settle(500);
        }
        assertTrue(host.ended());
        host.launch();
        // the list comes once the engine has answered, later on a busy machine
        for (int i = 0; i < 20 && !host.screen().contains("No computers yet"); i++) {
            host.settle(250);
        }
        assertNull(host.topDialog());
        assertTrue(host.screen().contains("No computers yet"));
    }
}
