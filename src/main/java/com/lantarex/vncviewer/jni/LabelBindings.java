/*
 * Native label lookups, plus a Callback that native code can use to signal that labels have
 * changed.
 */
package com.lantarex.vncviewer.jni;

public final class LabelBindings {

  public interface Callback {
    void labelsChanged();
  }

  private LabelBindings() {
  }

  public static native String[] getChildLabels(String primaryLabel);
  public static native String getFriendlyName(String label);

}
