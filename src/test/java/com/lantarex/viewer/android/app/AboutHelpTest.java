/*
 * Drives the drawer's About and Help screens through Host and checks what they show and what they
 * send to other apps. Each test launches past the first-run question, taps through the drawer and
 * reads views by id. Intents meant for other apps are collected in host.elsewhere, and the last
 * one is the latest. The mail test registers a mail activity before launch so the support email
 * has an app to go to.
 */
package com.lantarex.viewer.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.lantarex.viewer.android.Host;
import com.lantarex.viewer.android.model.Preferences;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The drawer's About and Help. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutHelpTest {
    private final Host host = new Host();

    @Before
    public void pastTheFirstRun() {
        // Runs before each test so that each launch starts as a later run, with the first-run
        // question already answered.
        AddressBookTest.pastFirstRun();
    }

    @Test
    public void aboutShowsVersionAndIdsSwitchesAnalyticsAndOpensItsPages() {
        Context app = RuntimeEnvironment.getApplication();
        host.launch().drawer().tap("About");
        assertEquals("3.6.1.42089", AddressBookTest.text(host, "version_value"));
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertFalse(androidId.isEmpty());
        assertEquals(androidId, AddressBookTest.text(host, "android_id_value"));
        // Tapping the advertising id offers Copy, and the clipboard's first item must then equal
        // the id shown on screen.
        host.click("advertising_id_value").tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AddressBookTest.text(host, "advertising_id_value"),
                String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // Analytics starts off, and one tap on the Share usage data switch turns the stored
        // preference on.
        assertFalse(Preferences.isAllowAnalytics(app));
        host.tap("Share usage data");
        assertTrue(Preferences.isAllowAnalytics(app));

        host.click("privacy_policy_heading");
        // The privacy policy opens outside the app, so it appears as the latest intent in
        // host.elsewhere rather than as a screen.
        assertEquals(Uri.parse("https://localhost/privacy-url"), last().getData());
        host.click("acknowledgements_heading");
        WebView page = host.findOfType(WebView.class);
        assertEquals("file:///android_asset/acknowledgements.html", page.getUrl());
        assertEquals("Acknowledgements", page.getTitle());
    }

    @Test
    public void helpPagesGoBackForwardHomeAndMailSupport() {
        // Registered before launch so that an ACTION_SENDTO mailto intent has an activity to
        // resolve to.
        mailApp();
        host.launch().drawer().tap("Help");
        assertEquals("Help", title());
        host.link("Controlling a computer");
        assertEquals("Controlling a computer", title());
        host.back();
        assertEquals("Help", title());
        host.menu("menu_forward");
        assertEquals("Controlling a computer", title());
        host.menu("menu_home");
        assertEquals("Help", title());

        // no logs: the email is written at once
        host.link("Contact support").link("email support");
        Intent mail = last();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(
                com.lantarex.viewer.android.R.array.support_email_to), mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: "));
    }

    /**
     * Returns the latest intent sent outside the app. The emptiness check makes a missing intent
     * fail as an assertion rather than as an index error.
     */
    private Intent last() {
        List<Intent> sent = host.elsewhere;
        assertFalse(sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    private String title() {
        // String.valueOf turns a null title into "null", so a missing title fails the equality
        // check instead of throwing.
        return String.valueOf(((Toolbar) host.find("custom_toolbar")).getTitle());
    }

    /** A mail app on the device. */
    static void mailApp() {
        ComponentName compose = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        // The component is registered first, and then the mailto filter is attached to it. The
        // filter carries the default category, which an implicit startActivity intent needs in
        // order to match.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(compose, filter);
    }
}
