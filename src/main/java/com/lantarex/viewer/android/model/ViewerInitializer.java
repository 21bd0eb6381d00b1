/*
 * Serves as the body of the JNI thread. It gives the thread a looper and handler, loads the native
 * vncviewer library, installs the finalizer bridge, copies an optional policy config file, and
 * then initialises the native app and viewer. Threads waiting on
 * JniThreadHelper.INSTANCE.jniThread are woken only after all of this setup is done. After that,
 * the thread stays in its message loop running posted work.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantarex.viewer.android.app.Application;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.vncviewer.jni.Bindings;
import com.lantarex.vncviewer.jni.FinalizerFactory;
import com.lantarex.vncviewer.jni.ZeroconfBindings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;

final class ViewerInitializer implements Runnable
{
    final String dataDir;
    final Context context;

    ViewerInitializer(Context context, String dataDir)
    {
        this.context = context;
        this.dataDir = dataDir;
    }

    @Override
    public void run()
    {
        // This must run before new Handler(), because the no-argument Handler binds to the current
        // thread's looper and fails if there is none.
        Looper.prepare();

        // The handler is bound to this thread's looper.
        JniThreadHelper.INSTANCE.handler = new Handler();

        System.loadLibrary("vncviewer");
        // From here on, native objects are finalized by FinalizerBridge, which posts a
        // FinalizeTask for each one.
        FinalizerFactory.setFinalizer(new FinalizerBridge(this));
        final String appId = Application.getAppId();

        // Copy the configuration file from the external cache dir into the policy directory.
        try
        {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null)
            {
                File configFile = new File(externalCacheDir, appId);
                if (configFile.exists())
                {
                    // For an appId of "abc", the copy goes to <filesDir>/abc/.vnc/policy.d/abc.
                    String policyPath = context.getFilesDir() + "/" + appId + "/.vnc/policy.d";
                    // The result is ignored; if the directories cannot be made, opening the output
                    // stream throws an IOException, which is logged below.
                    new File(policyPath).mkdirs();
                    try (FileInputStream inputStream = new FileInputStream(configFile);
                         FileOutputStream outputStream = new FileOutputStream(policyPath + "/" + appId);
                         FileChannel sourceChannel = inputStream.getChannel();
                         FileChannel targetChannel = outputStream.getChannel()) {
                        // Copies the whole source, from position 0 up to its current size.
                        sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
                        LogUtils.log(30, "JniThread", "Copied config file to policy directory");
                    }
                    catch (IOException e) {
                        LogUtils.log(30, "JniThread", "IO exception while copying config file to policy directory");
                    }
                }
            }
        }
        catch (SecurityException e) {
            LogUtils.log(30, "JniThread", "Security exception while copying config file to policy directory");
        }
        catch (Exception e) {
            // Any other failure is logged at level 0 and does not stop initialisation.
            LogUtils.log(0, "JniThread", "Unexpected exception while copying config file to policy directory");
        }

        HashMap<String, String> profile = new HashMap<>();
        profile.put("UseLocalCursor", "true");
        profile.put("_HostedRequestDump", "true");
        profile.put("Locale", "en_US");
        Bindings.LogMode logMode = Bindings.LogMode.LOG_FILE;
        Bindings.initApp(appId, Application.getAppVersion(context), dataDir,
            LogUtils.getAppDirectory(context).toString(),
            "viewer", context, profile, Preferences.isLoggingEnabled(context), logMode);
        // The engine resolves .local names through Android's NsdManager.
        ZeroconfBindings.setContext(context);
        Bindings.initVwr(CloudSession.getInstance(context),
                         AddressBookCache.getInstance(context),
                         DirectoryListener.getInstance(context),
                         SourceRepository.getInstance(context));
        AddressBookCache.getInstance(context).setAddressBookReload(false);
        Preferences.loadConfiguration();
        // notifyAll requires holding this monitor, or it throws IllegalMonitorStateException.
        synchronized (JniThreadHelper.INSTANCE.jniThread)
        {
            JniThreadHelper.INSTANCE.jniThread.notifyAll();
        }
        // This blocks for the life of the looper, so the thread keeps serving messages posted
        // through the handler.
        Looper.loop();
    }
}
