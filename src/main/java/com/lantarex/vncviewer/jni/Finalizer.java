/*
 * Callback that is handed a Finalizee whose cleanup is to be carried out.
 */
package com.lantarex.vncviewer.jni;

public interface Finalizer
{
  void finalize(Finalizee finalizee);
}
