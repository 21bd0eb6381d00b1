package com.lantarex.viewer.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.lantarex.viewer.android.Host;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Send feedback from the drawer: support email with the zipped logs that logging to
 * a file writes, or rate. A class of its own: the engine keeps the log folder of the first
 * test of its JVM.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackTest {
    private final Host host = new Host();

    @Test
    public void feedbackMailsZippedLogsOrRates() throws Exception {
        AddressBookTest.pastFirstRun();
        // logging on, and a screen that writes to the log
        host.launch().drawer().click("settings").tap("Advanced").tap("Log sessions").back().back();
        host.tap("About").back();
        host.tap("Send feedback").click("dialog_feedback_button_email");
        host.click("button2");
        // no mail app on the device yet
        assertTrue(host.screen().contains("\"There is no email app set up on this device.\""));
        host.click("button1");

        AboutHelpTest.mailApp();
        host.drawer().tap("Send feedback").click("dialog_feedback_button_email").click("button1").settle(500);
        Intent mail = last();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", zip.getScheme());
        assertEquals(zip, mail.getClipData().getItemAt(0).getUri());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File copy = File.createTempFile("logs", ".zip");
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(zip)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try (ZipFile logs = new ZipFile(copy)) {
            assertNotNull(logs.getEntry("vncviewer.log"));
        }

        host.drawer().tap("Send feedback").click("dialog_feedback_button_rate");
        assertEquals(Uri.parse("market://details?id=com.lantarex.viewer.android"), last().getData());
    }

    private Intent last() {
        return host.elsewhere.get(host.elsewhere.size() - 1);
    }
}
