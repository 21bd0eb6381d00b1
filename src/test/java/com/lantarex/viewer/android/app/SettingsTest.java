/*
 * Changes settings through the drawer's Settings screen and checks where each one lands: app
 * Preferences, the engine's ConfigurationBindings or PasswordStoreBindings. Before each test, one
 * saved computer with a password and a preview is seeded, and the first run is marked done, so
 * launch goes straight to the address book. previewShown reads the computer row's image. chooser
 * and last inspect the intents the app sent to other apps, which is how the key chain picker is
 * reached.
 */
package com.lantarex.viewer.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lantarex.viewer.android.Host;
import com.lantarex.viewer.android.KeyChainStore;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.vncviewer.jni.ConfigurationBindings;
import com.lantarex.vncviewer.jni.PasswordStoreBindings;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Settings from the drawer (removing the account is in SignInTest). The engine lives for the whole class, as on one device. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {
    private final Host host = new Host();

    @Before
    public void pastTheFirstRun() throws Exception {
        // a computer with a saved password and a preview (the engine reads them at its start)
        AddressBookTest.seed("s-saved", "Saved", "127.0.0.1:92", "password=secret", "thumb");
        // Skips the first-run pages, so launch opens the address book directly.
        AddressBookTest.pastFirstRun();
    }

    @Test
    public void keyboardScrollingAndProxyChoicesAreKept() {
        Context app = RuntimeEnvironment.getApplication();
        // tap finds the setting by its label and toggles it.
        host.launch().drawer().click("settings").tap("Auto-correct and suggestions").tap("Natural scrolling");
        assertTrue(Preferences.isAutocompleteEnabled(app));
        assertTrue(Preferences.isNaturalScrolling(app));
        host.tap("Use the system proxy");
        // The proxy choice is kept in the engine's configuration, not in the app's preferences.
        assertTrue(ConfigurationBindings.getBoolean("ProxyTcpRfb"));
        // Reopening Settings shows that the switch reflects the stored value.
        host.back().click("settings");
        assertTrue(host.find("natural_scroll_switch").isSelected());
        // Tapping both again turns them back off.
        host.tap("Natural scrolling").tap("Use the system proxy");
        assertFalse(Preferences.isNaturalScrolling(app));
        assertFalse(ConfigurationBindings.getBoolean("ProxyTcpRfb"));
    }

    @Test
    public void previewsHideAndForgettingAllPasswordsDropsThem() throws Exception {
        host.launch();
        // The seeded preview shows at launch.
        assertTrue(previewShown());
        host.drawer().click("settings").tap("Hide desktop previews");
        assertTrue(ConfigurationBindings.getBoolean("HideScreenshots"));
        assertFalse(previewShown());
        host.tap("Hide desktop previews");
        assertTrue(previewShown());

        // button1 confirms forgetting all passwords.
        host.click("forget_credentials_container").click("button1");
        assertEquals("All saved passwords have been forgotten", ShadowToast.getTextOfLatestToast());
        assertFalse(AddressBookTest.record("s-saved").getRememberPassword());
        assertNull(PasswordStoreBindings.load("s-saved"));
        // Forgetting the passwords also drops the saved preview, so the row falls back to the
        // placeholder.
        assertFalse(previewShown());
    }

    @Test
    public void clientCertificatesAreImportedFromTheKeyChainAndListed() throws Exception {
        List<X509Certificate> certs;
        // Per the assertions below, the first certificate names the client Jo Client and the
        // second is web.example.com's server certificate.
        try (InputStream in = getClass().getResourceAsStream("certificates.pem")) {
            certs = (List<X509Certificate>) CertificateFactory.getInstance("X.509").generateCertificates(in);
        }
        KeyChainStore.install("jo", certs.get(0));
        KeyChainStore.install("web", certs.get(1));
        host.launch().drawer().click("settings").click("show_certificates_container").settle(500);
        assertTrue(host.screen().contains("\"No certificates imported\""));
        host.back().click("import_certificates_container");
        // A null alias acts as if the user closed the key chain picker without choosing.
        KeyChainStore.choose(chooser(), null);
        host.settle(300);
        assertEquals("No certificate was imported", ShadowToast.getTextOfLatestToast());

        // a server's certificate names no user for client authentication
        host.click("import_certificates_container");
        KeyChainStore.choose(chooser(), "web");
        // The server certificate is refused with a dialog whose button1 opens the learn-more link.
        host.settle(300).click("button1");
        assertEquals(Uri.parse("https://localhost/pubkey-learn-more-url#certificate-auth-x509"), last().getData());

        host.click("import_certificates_container");
        KeyChainStore.choose(chooser(), "jo");
        host.settle(300);
        assertEquals("Certificate imported", ShadowToast.getTextOfLatestToast());
        host.click("show_certificates_container").settle(500);
        assertTrue(host.screen().contains("Jo Client"));
        assertFalse(host.screen().contains("web.example.com"));
    }

    @Test
    public void expertOptionsAreSetInTheEngine() {
        host.launch().drawer().click("settings").tap("Advanced").tap("Expert options")
                .type("edit", "_PerfLogging=rfb6  LogFileCount=4").click("button1");
        assertEquals("rfb6", ConfigurationBindings.get("_PerfLogging"));
        assertEquals("4", ConfigurationBindings.get("LogFileCount"));
        host.tap("Expert options").type("edit", "LogFileCount=5").click("button1");
        // Saving replaces the whole list, so an option no longer listed is cleared in the engine.
        assertNull(ConfigurationBindings.get("_PerfLogging"));
        assertEquals("5", ConfigurationBindings.get("LogFileCount"));
    }

    /** Whether the computer's row shows its desktop preview (the colour it was seeded with), not the placeholder. */
    private boolean previewShown() {
        // The row holds either the screenshot view or the placeholder, and both are ImageViews
        // showing a BitmapDrawable.
        View image = host.find("screenshot") != null ? host.find("screenshot") : host.find("default_preview");
        Bitmap shown = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        // The centre pixel is checked so that edges or borders of the image cannot affect the
        // result.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xff2060a0;
    }

    private Intent chooser() {
        // Checks that the latest outgoing intent is the key chain picker before handing it to
        // KeyChainStore.
        assertEquals("com.android.keychain.CHOOSER", last().getAction());
        return last();
    }

    private Intent last() {
        // The most recent intent sent elsewhere; the list must not be empty.
        return host.elsewhere.get(host.elsewhere.size() - 1);
    }
}
