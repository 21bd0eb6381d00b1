// Stands in for libvncviewer's SaveConnMethodBindings native: keeps the store. The served client
// connects one way only (direct TCP to the entry's address), so a session has no other connection
// method to report to it; a test reports one as the engine would.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SaveConnMethodBindings.class)
public class ShadowSaveConnMethodBindings {

  public static volatile SaveConnMethodBindings.ConnMethodStore store;

  @Implementation
  protected static void setConnMethodStore(SaveConnMethodBindings.ConnMethodStore s) {
    store = s;
  }
}
