/*
 * Java wrapper around a native server record held in impl. One constructor adopts an existing
 * handle and the other lets the native init create one. Every property accessor is native and
 * works on that record.
 */
package com.lantarex.vncviewer.jni;

import android.graphics.Bitmap;

public final class ServerRecBindings implements Finalizee {

  private long impl;
  private Finalizer finalizer;

  public ServerRecBindings(long impl_) {
    impl = impl_;
  }

  public ServerRecBindings() {
    init();
  }

  @Override
  public final void finalize() {
    // Needs setFinalizer to have run before any instance is collected. Otherwise this throws
    // NullPointerException, which the finalizer thread ignores, and finalize2 is never reached.
    FinalizerFactory.getFinalizer().finalize(this);
  }

  private native void init();

  @Override
  public final native void finalize2();

  public final native String getProperty(String key);

  public final native void setProperty(String key, String value);

  public final native String[] getLabels();

  public final native void setLabels(String[] labels);

  public final native boolean getRememberPassword();
  public final native void setRememberPassword(boolean rememberPassword);

  public final native Bitmap getThumb();
  public final native void setThumb(Bitmap bm);

  public final native void ensureUuid();
}
