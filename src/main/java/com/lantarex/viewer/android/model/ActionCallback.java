/*
 * Declares one method that takes no arguments and returns nothing, so an action can be passed
 * around as a value.
 */
package com.lantarex.viewer.android.model;

public interface ActionCallback {
  void run();
}
