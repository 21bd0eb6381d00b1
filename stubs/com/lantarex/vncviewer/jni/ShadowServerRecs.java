// Stands in for libvncviewer's list of server records behind ServerRecs: an ordered list of
// record wrappers, filled by the app (add) or by SyncMgrBindings.loadAll.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@Implements(ServerRecs.class)
public class ShadowServerRecs {

  ArrayList<ServerRecBindings> recs = new ArrayList<>();

  @Implementation
  protected void init() {
    recs = new ArrayList<>();
  }

  @Implementation
  protected void finalize2() {
    recs = null;
  }

  @Implementation
  protected ServerRecBindings get(int i) {
    return recs.get(i);
  }

  @Implementation
  protected void add(int i, ServerRecBindings serverRec) {
    recs.add(i, serverRec);
  }

  @Implementation
  protected int size() {
    return recs.size();
  }
}
