/*
 * Listener AddressBookEntry notifies when its watched row changes and still exists.
 */
package com.lantarex.viewer.android.data;

public abstract interface AddressBookEntryObserver
{
  public abstract void onChange();
}
