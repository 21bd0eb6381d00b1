/*
 * Holds one process-wide Finalizer. getFinalizer returns null until setFinalizer has been called.
 */
package com.lantarex.vncviewer.jni;

public class FinalizerFactory
{
  private static Finalizer sFinalizer;

  public static void setFinalizer(Finalizer finalizer) {
    sFinalizer = finalizer;
  }

  public static Finalizer getFinalizer() {
    return sFinalizer;
  }
}
