// Stands in for libvncviewer's cloud sign-in manager behind SignInMgrBindings. The cloud service is
// not rebuilt: its accounts are the lines of the file named by the system property
// "cloud.accounts"; with no such file the service is unreachable (networking error).
//
//   email=password[|mark]...     one account a line; blank lines and lines starting with # skipped
//
// Marks: name=<account name> (else the part of the email before @); terms (new terms must be
// accepted once); totp=<code> and/or backup=<code> (a second factor: authenticator or backup
// code); device (device authorization by email: approved once the line no longer carries the
// mark; the file is read again on resend and every second while waiting); team=<name>[:R2FA or
// :UNKNOWN], once or more (a team of the account: the directory lists it while signed in, with its
// restriction if one is given, and its computers are the records whose TeamName is that name). Emails are compared without case, passwords exactly.
//
// The signed-in account (email, name, and a token made from email and password) and accepted terms
// are kept in <data folder>/signin. While signed in, the account is checked again whenever sync
// resumes (SyncMgrBindings.pause(false)): a line gone signs out remotely, a changed password asks
// to sign in again. Callbacks run later on the JNI thread, never inside the call that caused them;
// the service answers a request after a round trip of ROUND_TRIP_MS of the host's real time (the
// time Host.settle lets pass).
package com.lantarex.vncviewer.jni;

import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@Implements(SignInMgrBindings.class)
public class ShadowSignInMgrBindings {

  public static final String ACCOUNTS_PROPERTY = "cloud.accounts";

  static final String UNREACHABLE =
      "The sign-in service cannot be reached. Check your network connection and try again.";
  static final String REFUSED = "The email address or password is incorrect.";
  static final String WRONG_CODE = "The verification code is incorrect.";

  /** How long the service takes to answer a request. */
  static final long ROUND_TRIP_MS = 1000;

  static final class Account {
    String email;
    String password;
    String name;
    boolean terms;
    String totp;
    String backup;
    boolean device;
    List<String> teams = new ArrayList<>();
  }

  private static Properties stored = new Properties();
  private static int state;
  private static int reason;
  private static String email;
  private static String name;
  private static String token;
  private static int networkError;

  private static boolean signingIn;
  /** counts sign-in attempts, so that the work of a cancelled one is dropped */
  private static int attempts;
  private static Account pending;
  private static boolean waitingTerms;
  private static SignInMgrBindings.SecondFactorRequest request;
  private static boolean waitingDevice;
  /** counts the device-approval checks started, so that only the latest one goes on */
  private static int deviceChecks;

  /** The network to the service. */
  private static final Timer network = new Timer("cloud service", true);

  private static File file() {
    return new File(ShadowBindings.vncDir, "signin");
  }

  static void open() {
    stored = ShadowBindings.loadProperties(file());
    state = Integer.parseInt(stored.getProperty("state", "0"));
    reason = Integer.parseInt(stored.getProperty("reason", "0"));
    email = stored.getProperty("email");
    name = stored.getProperty("name");
    token = stored.getProperty("token");
    networkError = SignInMgrBindings.NR_NONE;
    endAttempt();
  }

  private static void persist() {
    stored.setProperty("state", String.valueOf(state));
    stored.setProperty("reason", String.valueOf(reason));
    for (String key : new String[] {"email", "name", "token"}) {
      stored.remove(key);
    }
    if (email != null) {
      stored.setProperty("email", email);
      stored.setProperty("name", name);
      stored.setProperty("token", token);
    }
    ShadowBindings.storeProperties(file(), stored);
  }

  /** A remembered account signs in again when the engine starts. */
  static void resume() {
    final int signedState = state;
    if (signedState != SignInMgrBindings.NOT_SIGNED_IN) {
      ShadowBindings.post(() -> {
        ShadowBindings.signInUi.signInChanged(signedState);
        if (signedState == SignInMgrBindings.SIGNED_IN) {
          ShadowBindings.signInUi.signInSignedIn();
        }
      });
    }
  }

  /** The service's accounts by lower-case email, or null when it cannot be reached. */
  static Map<String, Account> readAccounts() {
    String path = System.getProperty(ACCOUNTS_PROPERTY);
    if (path == null || !new File(path).isFile()) {
      return null;
    }
    List<String> lines;
    try {
      lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return null;
    }
    Map<String, Account> accounts = new HashMap<>();
    for (String line : lines) {
      String[] parts = line.trim().split("\\|");
      int eq = parts[0].indexOf('=');
      if (parts[0].startsWith("#") || eq <= 0) {
        continue;
      }
      Account account = new Account();
      account.email = parts[0].substring(0, eq).trim().toLowerCase(Locale.ROOT);
      account.password = parts[0].substring(eq + 1);
      account.name = account.email.replaceFirst("@.*", "");
      for (int i = 1; i < parts.length; i++) {
        String mark = parts[i].trim();
        String value = mark.substring(mark.indexOf('=') + 1);
        if (mark.equals("terms")) {
          account.terms = true;
        } else if (mark.equals("device")) {
          account.device = true;
        } else if (mark.startsWith("totp=")) {
          account.totp = value;
        } else if (mark.startsWith("backup=")) {
          account.backup = value;
        } else if (mark.startsWith("name=")) {
          account.name = value;
        } else if (mark.startsWith("team=")) {
          account.teams.add(value);
        }
      }
      accounts.put(account.email, account);
    }
    return accounts;
  }

  /** The teams of the signed-in account, as the service lists them now; none when signed out. */
  static List<String> teams() {
    Map<String, Account> accounts = state == SignInMgrBindings.SIGNED_IN ? readAccounts() : null;
    Account account = accounts == null || email == null ? null : accounts.get(email);
    return account == null ? new ArrayList<>() : account.teams;
  }

  /** Asks the service for its accounts; a change of reachability is reported. */
  private static Map<String, Account> reach() {
    Map<String, Account> accounts = readAccounts();
    int error = accounts == null
        ? SignInMgrBindings.NR_GENERAL_NETWORK_ERROR : SignInMgrBindings.NR_NONE;
    if (error != networkError) {
      networkError = error;
      ShadowBindings.signInUi.signInNetworkStatusChanged();
    }
    return accounts;
  }

  private static String token(Account account) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(
          (account.email + "\n" + account.password).getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void endAttempt() {
    attempts++;
    signingIn = false;
    pending = null;
    waitingTerms = false;
    request = null;
    waitingDevice = false;
  }

  /** Sends a request to the service; its answer runs after a round trip. */
  private static void ask(Runnable answer) {
    later(answer, ROUND_TRIP_MS);
  }

  /** Runs on the JNI thread after that many milliseconds. */
  private static void later(Runnable task, long ms) {
    final Handler handler = ShadowBindings.jniHandler;
    network.schedule(new TimerTask() {
      @Override
      public void run() {
        handler.post(task);
      }
    }, ms);
  }

  @Implementation
  protected static void beginSignIn(String login, String passwordUtf8) {
    endAttempt();
    signingIn = true;
    final int attempt = attempts;
    ask(() -> {
      if (attempt != attempts) {
        return;
      }
      SignInMgrBindings.SignInUi ui = ShadowBindings.signInUi;
      Map<String, Account> accounts = reach();
      if (accounts == null) {
        endAttempt();
        ui.signInFailed(UNREACHABLE, true, false);
        return;
      }
      Account account = login == null ? null : accounts.get(login.trim().toLowerCase(Locale.ROOT));
      if (account == null || !account.password.equals(passwordUtf8)) {
        endAttempt();
        ui.signInFailed(REFUSED, false, true);
        return;
      }
      pending = account;
      nextStep();
    });
  }

  /** After the password: new terms, then a second factor, then signed in. */
  private static void nextStep() {
    SignInMgrBindings.SignInUi ui = ShadowBindings.signInUi;
    if (pending.terms && stored.getProperty("terms." + pending.email) == null) {
      waitingTerms = true;
      ui.signInTermsChanged();
      return;
    }
    List<SignInMgrBindings.Factor> factors = new ArrayList<>();
    if (pending.device) {
      factors.add(new SignInMgrBindings.Factor(SignInMgrBindings.Factor.DEVICE_AUTH, "device",
          null, pending.email, 0, 0));
    } else {
      if (pending.totp != null) {
        factors.add(new SignInMgrBindings.Factor(SignInMgrBindings.Factor.TOTP, "totp",
            pending.email, pending.email, 0, 0));
      }
      if (pending.backup != null) {
        factors.add(new SignInMgrBindings.Factor(SignInMgrBindings.Factor.BACKUP, "backup",
            null, pending.email, new File(System.getProperty(ACCOUNTS_PROPERTY)).lastModified(),
            pending.backup.length()));
      }
    }
    if (factors.isEmpty()) {
      complete();
      return;
    }
    request = new SignInMgrBindings.SecondFactorRequest(UUID.randomUUID().toString(),
        System.currentTimeMillis() + 10 * 60 * 1000, factors);
    ui.signInSecondFactorsRequired(request);
  }

  private static void complete() {
    state = SignInMgrBindings.SIGNED_IN;
    reason = SignInMgrBindings.RR_NONE;
    email = pending.email;
    name = pending.name;
    token = token(pending);
    endAttempt();
    persist();
    ShadowBindings.signInUi.signInChanged(SignInMgrBindings.SIGNED_IN);
    ShadowBindings.signInUi.signInSignedIn();
  }

  @Implementation
  protected static void cancelSignIn() {
    endAttempt();
  }

  @Implementation
  protected static int isSignedIn() {
    return state;
  }

  @Implementation
  protected static boolean isSigningIn() {
    return signingIn;
  }

  @Implementation
  protected static int getReauthenticateReason() {
    return reason;
  }

  @Implementation
  protected static String getAccountName() {
    return name;
  }

  @Implementation
  protected static String getAccountEmail() {
    return email;
  }

  @Implementation
  protected static void acceptSignInTerms() {
    if (!waitingTerms) {
      return;
    }
    waitingTerms = false;
    final int attempt = attempts;
    ask(() -> {
      if (attempt == attempts) {
        stored.setProperty("terms." + pending.email, "accepted");
        ShadowBindings.storeProperties(file(), stored);
        nextStep();
      }
    });
  }

  @Implementation
  protected static void signOut(boolean keepPasswords) {
    endAttempt();
    forgetAccount();
    if (!keepPasswords) {
      ShadowPasswordStoreBindings.removeAll();
    }
    ShadowBindings.post(() -> {
      ShadowBindings.signInUi.signInChanged(SignInMgrBindings.NOT_SIGNED_IN);
      ShadowBindings.signInUi.signInSignedOut(false);
    });
  }

  private static void forgetAccount() {
    state = SignInMgrBindings.NOT_SIGNED_IN;
    reason = SignInMgrBindings.RR_NONE;
    email = null;
    name = null;
    token = null;
    persist();
  }

  @Implementation
  protected static int getNetworkingError() {
    return networkError;
  }

  @Implementation
  protected static void continueSignInResendDa() {
    // The email goes out again; the approval is looked for at once.
    if (waitingDevice) {
      final int attempt = attempts;
      final int check = ++deviceChecks;
      ShadowBindings.post(() -> checkDevice(attempt, check));
    }
  }

  @Implementation
  protected static void continueSignInFactor(long type, String id, String code) {
    final int attempt = attempts;
    ask(() -> {
      if (attempt != attempts || request == null) {
        return;
      }
      if (type == SignInMgrBindings.Factor.DEVICE_AUTH && pending.device) {
        waitingDevice = true;
        checkDevice(attempt, ++deviceChecks);
        return;
      }
      String expected = type == SignInMgrBindings.Factor.TOTP ? pending.totp
          : type == SignInMgrBindings.Factor.BACKUP ? pending.backup : null;
      if (expected != null && code != null && expected.equals(code.trim())) {
        complete();
      } else {
        ShadowBindings.signInUi.signInFailed(WRONG_CODE, false, false);
      }
    });
  }

  private static void checkDevice(int attempt, int check) {
    if (attempt != attempts || check != deviceChecks) {
      return;
    }
    Map<String, Account> accounts = readAccounts();
    Account account = accounts == null ? null : accounts.get(pending.email);
    if (account != null && !account.device) {
      complete();
    } else {
      later(() -> checkDevice(attempt, check), 1000);
    }
  }

  /** While signed in, sync asks the service about the account again. */
  static void checkAccount() {
    ask(() -> {
      if (state == SignInMgrBindings.NOT_SIGNED_IN || signingIn) {
        return;
      }
      Map<String, Account> accounts = reach();
      if (accounts == null) {
        return;
      }
      Account account = accounts.get(email);
      SignInMgrBindings.SignInUi ui = ShadowBindings.signInUi;
      if (account == null) {
        forgetAccount();
        ui.signInChanged(SignInMgrBindings.NOT_SIGNED_IN);
        ui.signInSignedOut(true);
      } else if (state == SignInMgrBindings.SIGNED_IN && !token(account).equals(token)) {
        state = SignInMgrBindings.SIGNED_IN_REAUTHENTICATE;
        reason = SignInMgrBindings.RR_PASSWD;
        persist();
        ui.signInChanged(state);
      }
    });
  }
}
