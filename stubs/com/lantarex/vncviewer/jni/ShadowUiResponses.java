// Stands in for libvncviewer's InteractiveTextDlgBindings.UiResponses natives: the responses of
// a form, kept by handle from nativeInit until nativeClose.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(InteractiveTextDlgBindings.UiResponses.class)
public class ShadowUiResponses {

  private static final AtomicLong HANDLES = new AtomicLong();
  static final Map<Long, Map<String, Object>> RESPONSES = new ConcurrentHashMap<>();

  @Implementation
  protected long nativeInit(Map<String, Object> values) {
    long handle = HANDLES.incrementAndGet();
    RESPONSES.put(handle, values != null ? new HashMap<>(values) : new HashMap<>());
    return handle;
  }

  @Implementation
  protected void nativeClose(long token) {
    RESPONSES.remove(token);
  }
}
