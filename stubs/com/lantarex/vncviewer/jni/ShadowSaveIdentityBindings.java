// Stands in for libvncviewer's SaveIdentityBindings native: keeps the store. RFB servers reached
// through the served client present no identity key, so a session has none to report to it.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SaveIdentityBindings.class)
public class ShadowSaveIdentityBindings {

  static volatile SaveIdentityBindings.IdentityStore store;

  @Implementation
  protected static void setIdentityStore(SaveIdentityBindings.IdentityStore s) {
    store = s;
  }
}
