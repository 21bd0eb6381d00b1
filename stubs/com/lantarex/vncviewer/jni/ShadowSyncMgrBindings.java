// Stands in for libvncviewer's address book and sync manager behind SyncMgrBindings: the server
// records, keyed by their Uuid, each kept in <data folder>/ViewerStore/<uuid>.vnc (properties,
// labels, remember flag) with its thumbnail in <uuid>.thumb. There is no cloud to sync with:
// enable has nothing to switch, a resume of sync asks the sign-in service about the account, and
// the directory of teams handed to the app on sign-in and sign-out lists the signed-in account's
// teams (ShadowSignInMgrBindings.teams).
package com.lantarex.vncviewer.jni;

import android.graphics.Bitmap;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

@Implements(SyncMgrBindings.class)
public class ShadowSyncMgrBindings {

  /** Uuid -> record, in the order they were first saved */
  private static final LinkedHashMap<String, ShadowServerRecBindings.Record> store =
      new LinkedHashMap<>();
  private static boolean loaded;

  private static File storeDir() {
    return new File(ShadowBindings.vncDir, "ViewerStore");
  }

  static synchronized void open() {
    store.clear();
    File[] files = storeDir().listFiles((dir, name) -> name.endsWith(".vnc"));
    if (files != null) {
      for (File file : files) {
        Properties p = ShadowBindings.loadProperties(file);
        ShadowServerRecBindings.Record rec = new ShadowServerRecBindings.Record();
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; p.getProperty("label." + i) != null; i++) {
          labels.add(p.getProperty("label." + i));
        }
        rec.labels = labels.toArray(new String[0]);
        rec.rememberPassword = Boolean.parseBoolean(p.getProperty("rememberPassword"));
        for (String name : p.stringPropertyNames()) {
          if (name.startsWith("p.")) {
            rec.props.put(name.substring(2), p.getProperty(name));
          }
        }
        store.put(rec.props.get("Uuid"), rec);
      }
    }
    loaded = true;
  }

  /** Every label id of the records, and each one's ancestors ("a/b" has "a"). */
  static synchronized TreeSet<String> allLabels() {
    TreeSet<String> labels = new TreeSet<>();
    for (ShadowServerRecBindings.Record rec : store.values()) {
      for (String label : rec.labels) {
        for (int slash = label.indexOf('/'); slash > 0; slash = label.indexOf('/', slash + 1)) {
          labels.add(label.substring(0, slash));
        }
        labels.add(label);
      }
    }
    return labels;
  }

  @Implementation
  protected static synchronized boolean loadAll(ServerRecs serverRecs, String teamKey,
      String labelKey, String searchText, boolean ownAddressBook) {
    String search = searchText == null ? "" : searchText.toLowerCase(Locale.ROOT);
    for (ShadowServerRecBindings.Record rec : store.values()) {
      String team = rec.props.get("TeamName");
      boolean match = (teamKey == null || teamKey.isEmpty() || teamKey.equals(team))
          && (!ownAddressBook || team == null || team.isEmpty())
          && (labelKey == null || labelKey.isEmpty() || hasLabel(rec, labelKey))
          && (search.isEmpty() || contains(rec, "FriendlyName", search)
              || contains(rec, "Host", search) || contains(rec, "UserName", search));
      if (match) {
        ServerRecBindings wrapper = new ServerRecBindings(0L);
        ((ShadowServerRecBindings) Shadow.extract(wrapper)).record = rec.copy();
        serverRecs.add(wrapper);
      }
    }
    return loaded;
  }

  private static boolean hasLabel(ShadowServerRecBindings.Record rec, String label) {
    for (String l : rec.labels) {
      if (l.equals(label) || l.startsWith(label + "/")) {
        return true;
      }
    }
    return false;
  }

  private static boolean contains(ShadowServerRecBindings.Record rec, String key, String text) {
    String value = rec.props.get(key);
    return value != null && value.toLowerCase(Locale.ROOT).contains(text);
  }

  @Implementation
  protected static synchronized void saveAll(ServerRecs serverRecs) {
    TreeSet<String> labelsBefore = allLabels();
    for (Object rec : serverRecs) {
      put((ServerRecBindings) rec);
    }
    labelsMayHaveChanged(labelsBefore);
  }

  @Implementation
  protected static synchronized void save(ServerRecBindings serverRec) {
    TreeSet<String> labelsBefore = allLabels();
    put(serverRec);
    labelsMayHaveChanged(labelsBefore);
  }

  private static void put(ServerRecBindings serverRec) {
    ShadowServerRecBindings wrapper = Shadow.extract(serverRec);
    wrapper.ensureUuid();
    String uuid = wrapper.uuid();
    store.put(uuid, wrapper.record.copy());
    Properties p = new Properties();
    for (Map.Entry<String, String> e : wrapper.record.props.entrySet()) {
      p.setProperty("p." + e.getKey(), e.getValue());
    }
    for (int i = 0; i < wrapper.record.labels.length; i++) {
      p.setProperty("label." + i, wrapper.record.labels[i]);
    }
    p.setProperty("rememberPassword", String.valueOf(wrapper.record.rememberPassword));
    ShadowBindings.storeProperties(new File(storeDir(), uuid + ".vnc"), p);
    if (wrapper.thumbChanged) {
      storeThumb(uuid, wrapper.thumb);
      wrapper.thumbChanged = false;
    }
  }

  @Implementation
  protected static synchronized void remove(ServerRecBindings serverRec) {
    TreeSet<String> labelsBefore = allLabels();
    String uuid = ((ShadowServerRecBindings) Shadow.extract(serverRec)).uuid();
    store.remove(uuid);
    new File(storeDir(), uuid + ".vnc").delete();
    new File(storeDir(), uuid + ".thumb").delete();
    // The record's saved password goes with it.
    ShadowPasswordStoreBindings.remove(uuid);
    labelsMayHaveChanged(labelsBefore);
  }

  @Implementation
  protected static synchronized void wipeThumbnail(ServerRecBindings serverRec) {
    ShadowServerRecBindings wrapper = Shadow.extract(serverRec);
    storeThumb(wrapper.uuid(), null);
    wrapper.thumb = null;
    wrapper.thumbLoaded = true;
    wrapper.thumbChanged = false;
  }

  private static void labelsMayHaveChanged(TreeSet<String> labelsBefore) {
    if (!labelsBefore.equals(allLabels()) && ShadowBindings.labelsCallback != null) {
      LabelBindings.Callback callback = ShadowBindings.labelsCallback;
      ShadowBindings.post(callback::labelsChanged);
    }
  }

  /** The thumbnail as width, height and ARGB pixels, so that any graphics mode reads it back. */
  private static void storeThumb(String uuid, Bitmap thumb) {
    File file = new File(storeDir(), uuid + ".thumb");
    if (thumb == null) {
      file.delete();
      return;
    }
    int w = thumb.getWidth();
    int h = thumb.getHeight();
    int[] pixels = new int[w * h];
    thumb.getPixels(pixels, 0, w, 0, 0, w, h);
    file.getParentFile().mkdirs();
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      out.writeInt(w);
      out.writeInt(h);
      for (int pixel : pixels) {
        out.writeInt(pixel);
      }
    } catch (IOException e) {
      Log.e("SyncMgrBindings", "cannot write " + file, e);
    }
  }

  static synchronized Bitmap loadThumb(String uuid) {
    File file = new File(storeDir(), uuid + ".thumb");
    if (uuid == null || !file.exists()) {
      return null;
    }
    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
      int w = in.readInt();
      int h = in.readInt();
      int[] pixels = new int[w * h];
      for (int i = 0; i < pixels.length; i++) {
        pixels[i] = in.readInt();
      }
      return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    } catch (IOException e) {
      Log.e("SyncMgrBindings", "cannot read " + file, e);
      return null;
    }
  }

  @Implementation
  protected static void pause(boolean pause) {
    if (!pause) {
      // Sync resumes: the service is asked about the signed-in account again.
      ShadowSignInMgrBindings.checkAccount();
    }
  }

  @Implementation
  protected static void enable(int val) {
  }

  @Implementation
  protected static void signedIn() {
    postDirectory();
  }

  @Implementation
  protected static void signedOut() {
    postDirectory();
  }

  private static void postDirectory() {
    DirectoryBrowserBindings.Callback callback = ShadowBindings.directoryCallback;
    if (callback != null) {
      ArrayList<ServerRecFilter> teams = new ArrayList<>();
      for (String team : ShadowSignInMgrBindings.teams()) {
        // name:RESTRICTION (R2FA, UNKNOWN), as the service marks a team the account may not browse
        String[] mark = team.split(":", 2);
        teams.add(new ServerRecFilter(mark[0], mark[0], mark.length > 1
            ? ServerRecFilter.Restriction.valueOf(mark[1]) : ServerRecFilter.Restriction.NONE));
      }
      ShadowBindings.post(() -> callback.directoryChanged(teams));
    }
  }
}
