// Stands in for the native configuration of libvncviewer behind ConfigurationBindings: layered
// key/values (case-insensitive keys, as VNC parameters are); a higher priority wins. From the
// bottom: the engine's defaults, the settings given to initApp (priority 0), the layers set
// through set() (the app uses 10; kept in <data folder>/config.d/<app id>), and the managed
// policy file <data folder>/policy.d/<app id> (key=value lines) on top.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

@Implements(ConfigurationBindings.class)
public class ShadowConfigurationBindings {

  private static final int DEFAULTS = Integer.MIN_VALUE;
  private static final int POLICY = Integer.MAX_VALUE;

  /** priority -> key -> value */
  private static final TreeMap<Integer, TreeMap<String, String>> layers = new TreeMap<>();

  static synchronized void open(Map<String, String> settings, File logDir) {
    layers.clear();
    File vncDir = ShadowBindings.vncDir;
    // Keys the app reads before anything sets them.
    layer(DEFAULTS).put("_RtpLogging", "0");
    layer(DEFAULTS).put("_MaxLogFileSize", String.valueOf(5L * 1024 * 1024));
    layer(DEFAULTS).put("LogFile", new File(logDir, "vncviewer.log").getPath());
    layer(DEFAULTS).put("RsaPrivateKeyFile", new File(vncDir, "private.key").getPath());
    layer(DEFAULTS).put("ProxyTcpRfb", "0");
    layer(DEFAULTS).put("HideScreenshots", "0");
    if (settings != null) {
      layer(0).putAll(settings);
    }
    Properties stored = ShadowBindings.loadProperties(configFile());
    for (String name : stored.stringPropertyNames()) {
      // stored as <priority>:<key>
      int colon = name.indexOf(':');
      layer(Integer.parseInt(name.substring(0, colon))).put(name.substring(colon + 1),
          stored.getProperty(name));
    }
    Properties policy = ShadowBindings.loadProperties(
        new File(vncDir, "policy.d/" + ShadowBindings.appId));
    for (String key : policy.stringPropertyNames()) {
      layer(POLICY).put(key, policy.getProperty(key).trim());
    }
  }

  private static TreeMap<String, String> layer(int priority) {
    return layers.computeIfAbsent(priority, p -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
  }

  private static File configFile() {
    return new File(ShadowBindings.vncDir, "config.d/" + ShadowBindings.appId);
  }

  private static void persist() {
    Properties stored = new Properties();
    for (Map.Entry<Integer, TreeMap<String, String>> layer : layers.entrySet()) {
      if (layer.getKey() != DEFAULTS && layer.getKey() != 0 && layer.getKey() != POLICY) {
        for (Map.Entry<String, String> e : layer.getValue().entrySet()) {
          stored.setProperty(layer.getKey() + ":" + e.getKey(), e.getValue());
        }
      }
    }
    ShadowBindings.storeProperties(configFile(), stored);
  }

  @Implementation
  protected static synchronized void set(String key, String value, int priority, boolean strict) {
    layer(priority).put(key, value);
    persist();
  }

  @Implementation
  protected static synchronized String get(String key) {
    for (TreeMap<String, String> layer : layers.descendingMap().values()) {
      if (layer.containsKey(key)) {
        return layer.get(key);
      }
    }
    return null;
  }

  @Implementation
  protected static long getS64(String key) {
    try {
      return Long.parseLong(get(key).trim());
    } catch (NullPointerException | NumberFormatException e) {
      return 0;
    }
  }

  @Implementation
  protected static boolean getBoolean(String key) {
    String value = get(key);
    return value != null && value.trim().matches("(?i)1|true|yes|on");
  }

  @Implementation
  protected static synchronized void unset(String key, int priority, boolean strict) {
    if (layers.containsKey(priority)) {
      layers.get(priority).remove(key);
      persist();
    }
  }
}
