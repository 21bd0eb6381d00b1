// Stands in for libvncviewer's server record behind ServerRecBindings: each wrapper holds its
// own copy of a record (properties with case-insensitive keys, labels, remember-password flag,
// thumbnail); SyncMgrBindings.save/saveAll store it in the address book (ShadowSyncMgrBindings).
// For h7b (the session half): saveScreenshotToServerRec stores its thumbnail with
// rec.setThumb(bitmap) on the record it is given; the app's SyncMgrBindings.save(rec) that
// follows (AddressBookCache.saveScreenshot) keeps it under the data folder.
package com.lantarex.vncviewer.jni;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.TreeMap;
import java.util.UUID;

@Implements(ServerRecBindings.class)
public class ShadowServerRecBindings {

  /** The contents of one record. */
  static final class Record {
    final TreeMap<String, String> props = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    String[] labels = new String[0];
    boolean rememberPassword;

    Record copy() {
      Record copy = new Record();
      copy.props.putAll(props);
      copy.labels = labels.clone();
      copy.rememberPassword = rememberPassword;
      return copy;
    }
  }

  Record record = new Record();
  Bitmap thumb;
  /** thumb holds the stored thumbnail (read on first getThumb) */
  boolean thumbLoaded;
  /** setThumb was called since the last save */
  boolean thumbChanged;

  String uuid() {
    return record.props.get("Uuid");
  }

  @Implementation
  protected void init() {
    // A new record, not in the address book until it is saved.
    record = new Record();
    thumb = null;
    thumbLoaded = true;
    thumbChanged = false;
  }

  @Implementation
  protected void finalize2() {
    record = null;
    thumb = null;
  }

  @Implementation
  protected String getProperty(String key) {
    return record.props.get(key);
  }

  @Implementation
  protected void setProperty(String key, String value) {
    if (value == null) {
      record.props.remove(key);
    } else {
      record.props.put(key, value);
    }
  }

  @Implementation
  protected String[] getLabels() {
    return record.labels.clone();
  }

  @Implementation
  protected void setLabels(String[] labels) {
    record.labels = labels != null ? labels.clone() : new String[0];
  }

  @Implementation
  protected boolean getRememberPassword() {
    return record.rememberPassword;
  }

  @Implementation
  protected void setRememberPassword(boolean rememberPassword) {
    record.rememberPassword = rememberPassword;
  }

  @Implementation
  protected Bitmap getThumb() {
    if (!thumbLoaded) {
      thumb = ShadowSyncMgrBindings.loadThumb(uuid());
      thumbLoaded = true;
    }
    return thumb;
  }

  @Implementation
  protected void setThumb(Bitmap bm) {
    thumb = bm;
    thumbLoaded = true;
    thumbChanged = true;
  }

  @Implementation
  protected void ensureUuid() {
    if (uuid() == null) {
      record.props.put("Uuid", UUID.randomUUID().toString());
    }
  }
}
