package com.lantarex.viewer.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lantarex.viewer.android.Host;
import com.lantarex.viewer.android.model.CloudSession;
import com.lantarex.vncviewer.jni.AppURLBindings;
import com.lantarex.vncviewer.jni.PasswordStoreBindings;
import com.lantarex.vncviewer.jni.SignInMgrBindings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cloud sign-in through the sign-in service's stand-in, whose accounts
 * are the lines of a file. The engine lives for the whole class, as on one device.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** The service's answer comes after a round trip of a second. */
    private static final long ANSWER = 1500;

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Host host = new Host();
    private File accounts;

    @Before
    public void service() throws IOException {
        accounts = folder.newFile("accounts");
        accounts("alice@example.com=secret1|name=Alice Smith", "terry@example.com=pw|terms",
                "tom@example.com=pw|totp=123456|backup=87654321", "dave@example.com=pw|device");
        System.setProperty("cloud.accounts", accounts.getPath());
    }

    @After
    public void away() {
        System.clearProperty("cloud.accounts");
        // the test's screens close, so that none of them acts on the next test's sign-in
        while (!host.ended()) {
            host.current().finish();
            host.settle(100);
        }
    }

    private void accounts(String... lines) throws IOException {
        Files.write(accounts.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    /** The address book past the first-run pages, signed out (what an earlier test left stays on the device). */
    private Host start() {
        host.launch().click("next_button").click("next_button").click("next_button").click("accept_button");
        CloudSession session = CloudSession.getInstance(RuntimeEnvironment.getApplication());
        session.cancelSignIn();
        if (session.getSignInState() != SignInMgrBindings.NOT_SIGNED_IN) {
            session.signOut(true);
        }
        return host.settle(300);
    }

    private Host signIn(String email, String password) {
        start().drawer().click("nav_header_button_sign_in");
        return host.type("UserEdit", email).type("PassEdit", password).menu("menu_done").settle(ANSWER);
    }

    private boolean doneEnabled() {
        return host.find("menu_done").isEnabled();
    }

    private void assertShows(String... texts) {
        String screen = host.screen();
        for (String text : texts) {
            assertTrue(text + " not on\n" + screen, screen.contains(text));
        }
    }

    private void assertSignedInAs(String name, String email) {
        assertNull(host.screen(), host.topDialog());
        host.drawer();
        assertShows("#nav_header_username \"" + name + "\"", "#nav_header_email \"" + email + "\"");
    }

    /** With an empty address book the first team is chosen; a team that requires 2FA says so. */
    @Test
    @Config(qualifiers = "h800dp")
    public void teamsOfTheAccount() throws IOException {
        accounts("kim@example.com=pw|team=Alpha|team=Beta:R2FA");
        signIn("kim@example.com", "pw");
        assertEquals("Alpha", String.valueOf(((Toolbar) host.find("toolbar")).getTitle()));
        assertNull("the address book waits no more", host.find("progress_bar"));
        host.drawer();
        assertShows("\"Your team requires two-step verification for your account.\"");
        host.tap("Beta");
        assertShows("\"This team requires two-step verification. Find out how to turn it on.\"");
    }

    /** The drawer's Sign in; Done only for an email and a password; a spinner; the account in the drawer. */
    @Test
    public void signInFromTheDrawer() {
        start().drawer().click("nav_header_button_sign_in");
        host.type("UserEdit", "alice@").type("PassEdit", "secret1");
        assertFalse(doneEnabled());
        // the keyboard's Next on the email field
        ((EditText) host.find("UserEdit")).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertShows("Enter a valid email address");
        host.type("UserEdit", "Alice@example.com");
        assertTrue(doneEnabled());

        host.menu("menu_done");
        assertTrue(host.find("progress_spinner") != null);
        host.settle(ANSWER);
        assertSignedInAs("Alice Smith", "alice@example.com");
    }

    /** The empty address book's sign-in link, and the same link from another app. */
    @Test
    public void signInLinks() {
        start().link("sign in");
        assertTrue(host.find("UserEdit") != null);
        host.back();
        assertNull(host.screen(), host.topDialog());

        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("com.lantarex.viewer.android://signin")));
        host.settle(300);
        assertTrue(host.find("UserEdit") != null);
        host.type("UserEdit", "alice@example.com").type("PassEdit", "secret1").menu("menu_done").settle(ANSWER);
        assertSignedInAs("Alice Smith", "alice@example.com");
    }

    /** A refused password keeps the dialog open, with the service's message. */
    @Test
    public void refusedPassword() {
        signIn("alice@example.com", "wrong");
        assertShows("#warning_text_view \"The email address or password is incorrect.\"",
                "#UserEdit \"alice@example.com\"");
        assertTrue(host.find("PassEdit").isEnabled());
        host.type("PassEdit", "secret1").menu("menu_done").settle(ANSWER);
        assertSignedInAs("Alice Smith", "alice@example.com");
    }

    /** The unreachable service's message and error row; a changed password's row signs in again. */
    @Test
    public void cloudProblemsInTheDrawer() throws IOException {
        System.clearProperty("cloud.accounts");
        signIn("alice@example.com", "secret1");
        assertShows("#message \"The sign-in service cannot be reached.");
        host.click("button1").drawer();
        assertShows("#error_title_text \"Cannot reach the service\"");

        System.setProperty("cloud.accounts", accounts.getPath());
        host.click("nav_header_button_sign_in").type("UserEdit", "alice@example.com").type("PassEdit", "secret1")
                .menu("menu_done").settle(ANSWER);
        assertSignedInAs("Alice Smith", "alice@example.com");
        assertFalse(host.screen().contains("Cannot reach the service"));

        // the password is changed elsewhere; the service is asked again when the app comes back
        accounts("alice@example.com=secret2|name=Alice Smith");
        host.leave();
        host.launch().settle(ANSWER).drawer();
        assertShows("#error_title_text \"Password changed\"");
        host.link("Sign in again");
        assertShows("#UserEdit \"alice@example.com\" (disabled)");
        host.type("PassEdit", "secret2").menu("menu_done").settle(ANSWER);
        assertSignedInAs("Alice Smith", "alice@example.com");
        assertFalse(host.screen().contains("Password changed"));
    }

    /** Forgot password (with the typed email) and sign up open their pages. */
    @Test
    public void forgotPasswordAndSignUpLinks() {
        start().drawer().click("nav_header_button_sign_in");
        host.link("Forgot your password?");
        host.type("UserEdit", "bob+1@example.com").link("Forgot your password?");
        host.link("Don't have a SampleCo account?");
        assertEquals(3, host.elsewhere.size());
        assertEquals(AppURLBindings.getAppURL("FORGOT_URL"), host.elsewhere.get(0).getDataString());
        assertEquals(String.format(AppURLBindings.getAppURL("FORGOT_URL_WITH_EMAIL"), "bob%2B1%40example.com"),
                host.elsewhere.get(1).getDataString());
        assertEquals(AppURLBindings.getAppURL("SIGNUP_URL"), host.elsewhere.get(2).getDataString());
    }

    /** Remove the account from settings, keeping the saved passwords, then dropping them. */
    @Test
    public void signOutFromSettings() {
        signIn("alice@example.com", "secret1");
        PasswordStoreBindings.save("10.0.0.1::5900", "vnc-pw");
        host.drawer().click("settings").click("remove_account_container");
        assertShows("#keepPasswordsSwitch \"Keep the saved passwords\" [on]");
        host.click("button1").drawer();
        assertTrue(host.find("nav_header_button_sign_in") != null);
        assertEquals("vnc-pw", PasswordStoreBindings.load("10.0.0.1::5900"));

        host.click("nav_header_button_sign_in").type("UserEdit", "alice@example.com").type("PassEdit", "secret1")
                .menu("menu_done").settle(ANSWER);
        host.drawer().click("settings").click("remove_account_container").click("keepPasswordsSwitch").click("button1");
        host.drawer();
        assertTrue(host.find("nav_header_button_sign_in") != null);
        assertNull(PasswordStoreBindings.load("10.0.0.1::5900"));
        // signed out: no account to remove
        host.click("settings");
        assertNull(host.find("remove_account_container"));
    }

    /** An account removed at the service signs out remotely, with a notice. */
    @Test
    public void remoteSignOut() throws IOException {
        // signed in, sync asks the service about the account once more
        signIn("alice@example.com", "secret1").settle(ANSWER);
        accounts("terry@example.com=pw");
        host.leave();
        host.launch().settle(ANSWER);
        assertShows("#message \"You have been signed out.\"");
        host.click("button1").drawer();
        assertTrue(host.find("nav_header_button_sign_in") != null);
    }

    /** Updated terms are accepted with the switch before Done. */
    @Test
    public void acceptUpdatedTerms() {
        signIn("terry@example.com", "pw");
        assertShows("#terms_text_view \"I agree to the terms of service.\"");
        assertFalse(doneEnabled());
        host.click("switch_row_switch");
        assertTrue(doneEnabled());
        host.menu("menu_done").settle(ANSWER);
        assertSignedInAs("terry", "terry@example.com");
    }

    /** A second factor: a wrong authenticator code is refused, a backup code signs in. */
    @Test
    public void secondFactor() {
        signIn("tom@example.com", "pw");
        assertShows("#summary_row_text_view \"Authenticator app\"", "hint=\"Code, for example 123456\"");
        host.type("VerificationCodeEdit", "12345");
        assertFalse(doneEnabled());
        host.type("VerificationCodeEdit", "111111").menu("menu_done").settle(ANSWER);
        assertShows("#warning_text_view \"The verification code is incorrect.\"");

        host.click("type_widget").menu("Backup code");
        assertShows("hint=\"Code, for example 12345678\"");
        host.type("VerificationCodeEdit", "87654321").menu("menu_done").settle(ANSWER);
        assertSignedInAs("tom", "tom@example.com");
    }

    /** Device authorization by email, with the email sent again; approved, the dialog closes. */
    @Test
    public void deviceAuthorization() throws IOException {
        signIn("dave@example.com", "pw");
        assertShows("#device_auth_explanation \"We sent an email to dave@example.com.");
        host.link("Send the email again");
        assertShows("Toast");
        assertFalse(host.find("device_auth_resend_email").isEnabled());
        host.settle(2000);
        assertTrue(host.find("device_auth_resend_email").isEnabled());

        accounts("dave@example.com=pw");
        host.settle(ANSWER);
        assertSignedInAs("dave", "dave@example.com");
    }
}
