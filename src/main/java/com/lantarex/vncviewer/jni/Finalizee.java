/*
 * Marks an object whose cleanup work is carried out by calling finalize2.
 */
package com.lantarex.vncviewer.jni;

public interface Finalizee
{
  void finalize2();
}
