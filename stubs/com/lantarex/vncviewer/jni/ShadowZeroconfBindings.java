// Stands in for libvncviewer's ZeroconfBindings native: keeps the NsdManager that the engine
// resolves .local names through. The served client looks names up through the JDK, so the engine's
// mDNS look-ups are not rebuilt.
package com.lantarex.vncviewer.jni;

import android.net.nsd.NsdManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZeroconfBindings.class)
public class ShadowZeroconfBindings {

  static volatile NsdManager manager;

  @Implementation
  protected static void init(NsdManager m, Class<?> listenerClass) {
    manager = m;
  }
}
