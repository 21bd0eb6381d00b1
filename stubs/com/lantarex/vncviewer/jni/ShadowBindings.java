// Stands in for the native side of Bindings (libvncviewer's start-up and logging: initApp,
// initVwr, log, enableFileLogging) and holds what the engine shares: the JNI thread's looper,
// the data folder <data root>/<app id>/.vnc given to initApp, and the callbacks given to initVwr.
// Other stand-ins post their callbacks with ShadowBindings.post(...), never inside the call that
// caused them. The prompts' result methods add to answers what the program answers to a prompt
// that no session of the stand-in raised (a test raised it, as the engine would), one line each.
package com.lantarex.vncviewer.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@Implements(Bindings.class)
public class ShadowBindings {

  static Handler jniHandler;
  static File vncDir;
  static String appId;
  static SignInMgrBindings.SignInUi signInUi;
  static SyncMgrBindings.Callback syncMgrCallback;
  static DirectoryBrowserBindings.Callback directoryCallback;
  static LabelBindings.Callback labelsCallback;
  public static final Queue<String> answers = new ConcurrentLinkedQueue<>();

  private static boolean fileLogging;
  private static Bindings.LogMode logMode = Bindings.LogMode.LOG_FILE;

  @Implementation
  protected static void initApp(String productName, String productVersion, String localeDir,
      String productDir, String cfgDir, Context context, Map<String, String> settings,
      boolean allowFile, Bindings.LogMode mode) {
    // Called on the JNI thread: its looper receives every callback of the engine.
    Looper looper = Looper.myLooper();
    jniHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    appId = productName;
    // localeDir is really the data root and productDir the log folder (see ViewerInitializer).
    vncDir = new File(localeDir, productName + "/.vnc");
    vncDir.mkdirs();
    answers.clear();
    fileLogging = allowFile;
    logMode = mode;
    ShadowConfigurationBindings.open(settings, new File(productDir));
    ShadowPasswordStoreBindings.open();
    ShadowIdBindings.open();
    ShadowSyncMgrBindings.open();
    ShadowSignInMgrBindings.open();
  }

  @Implementation
  protected static void initVwr(SignInMgrBindings.SignInUi signInUi,
      SyncMgrBindings.Callback syncMgrCB, DirectoryBrowserBindings.Callback directoryBrowserCB,
      LabelBindings.Callback labelsCB) {
    ShadowBindings.signInUi = signInUi;
    syncMgrCallback = syncMgrCB;
    directoryCallback = directoryBrowserCB;
    labelsCallback = labelsCB;
    ShadowSignInMgrBindings.resume();
  }

  @Implementation
  protected static synchronized void log(int verbosity, String context, String message) {
    if (logMode != Bindings.LogMode.LOG_FILE) {
      int priority = verbosity <= 0 ? Log.ERROR : verbosity <= 10 ? Log.WARN
          : verbosity <= 30 ? Log.INFO : verbosity <= 100 ? Log.DEBUG : Log.VERBOSE;
      Log.println(priority, context, message);
    }
    String logFile = ShadowConfigurationBindings.get("LogFile");
    if (!fileLogging || logFile == null) {
      return;
    }
    File file = new File(logFile);
    file.getParentFile().mkdirs();
    // Past the size limit the log moves to <name>.bak and a new one starts.
    if (file.length() > ShadowConfigurationBindings.getS64("_MaxLogFileSize")) {
      File old = new File(logFile + ".bak");
      old.delete();
      file.renameTo(old);
    }
    try (Writer out = new FileWriter(file, true)) {
      out.write(String.format("%tF %<tT %s(%d): %s%n", new Date(), context, verbosity, message));
    } catch (IOException e) {
      Log.e("Bindings", "cannot write " + logFile, e);
    }
  }

  @Implementation
  protected static synchronized void enableFileLogging(boolean enable) {
    fileLogging = enable;
  }

  /** Runs r later on the JNI thread, as the engine makes its callbacks. */
  public static void post(Runnable r) {
    jniHandler.post(r);
  }

  public static Handler jniHandler() {
    return jniHandler;
  }

  /** The engine's data folder, <data root>/<app id>/.vnc. */
  public static File vncDir() {
    return vncDir;
  }

  public static Properties loadProperties(File file) {
    Properties props = new Properties();
    if (file.exists()) {
      try (InputStream in = new FileInputStream(file)) {
        props.load(in);
      } catch (IOException e) {
        Log.e("Bindings", "cannot read " + file, e);
      }
    }
    return props;
  }

  public static void storeProperties(File file, Properties props) {
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      props.store(out, null);
    } catch (IOException e) {
      Log.e("Bindings", "cannot write " + file, e);
    }
  }
}
