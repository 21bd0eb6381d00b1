package com.lantarex.viewer.android.model;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Cursor over a sorted and filtered local copy of a list of server entries.
 */
public final class FilteredCursor implements Cursor {


  ///////////////////////////////////////////////////////////////////////////
  // Public Fields
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Default comparator used to sort the entries.
   */
  public static Comparator SORT_ORDER = new NameComparator();


  ///////////////////////////////////////////////////////////////////////////
  // Private Fields
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Filter text currently applied to the list.
   */
  private String filterText;

  /**
   * The cursor that contains a local copy. This is the cursor from which
   * the original data can be consumed.
   */
  private MatrixCursor cursor;

  /**
   * The comparator used to sort the cursor.
   */
  private Comparator comparator;

  /**
   * Content observer objects.
   */
  private HashSet contentObservers;

  /**
   * Data set observer objects.
   */
  private HashSet dataSetObservers;

  ///////////////////////////////////////////////////////////////////////////
  // constructor
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Creates a new instance.
   *
   * @param entries  the list of entries to wrap
   * @param filterText  the filter text
   * @param comparator  the comparator to use when sorting items
   */
  public FilteredCursor(
      ArrayList entries, String filterText, Comparator comparator) {

    // Observers are only stored here and never notified, because the local copy never changes
    // after it is built.
    this.contentObservers = new HashSet();
    this.dataSetObservers = new HashSet();
    this.filterText = filterText;
    this.comparator = comparator;
    // The rows use the CursorUtils.COLUMNS layout; the order of the values in fillRows must match
    // it.
    this.cursor = new MatrixCursor(CursorUtils.COLUMNS);
    // The caller's list is sorted in place.
    fillRows(cursor, entries);
    // The cursor starts on the first row, not before it; on an empty list it stays at position -1.
    cursor.moveToFirst();
  }


  ///////////////////////////////////////////////////////////////////////////
  // Public Methods - Cursor Interfaces
  ///////////////////////////////////////////////////////////////////////////

  public final int getCount() {
    return cursor.getCount();
  }

  public final int getPosition() {
    return cursor.getPosition();
  }

  public final boolean move(int offset) {
    return cursor.move(offset);
  }

  public final boolean moveToPosition(int position) {
    return cursor.moveToPosition(position);
  }

  public final String[] getColumnNames() {
    return cursor.getColumnNames();
  }

  public final int getColumnCount() {
    return cursor.getColumnCount();
  }

  public final byte[] getBlob(int columnIndex) {
    return cursor.getBlob(columnIndex);
  }

  public final String getString(int columnIndex) {
    return cursor.getString(columnIndex);
  }

  public final void copyStringToBuffer(
      int columnIndex, CharArrayBuffer buffer) {
    cursor.copyStringToBuffer(columnIndex, buffer);
  }

  public final short getShort(int columnIndex) {
    return cursor.getShort(columnIndex);
  }

  public final int getInt(int columnIndex) {
    return cursor.getInt(columnIndex);
  }

  public final long getLong(int columnIndex) {
    return cursor.getLong(columnIndex);
  }

  public final float getFloat(int columnIndex) {
    return cursor.getFloat(columnIndex);
  }

  public final double getDouble(int columnIndex) {
    return cursor.getDouble(columnIndex);
  }

  public final int getType(int columnIndex) {
    return cursor.getType(columnIndex);
  }

  public final boolean isNull(int columnIndex) {
    return cursor.isNull(columnIndex);
  }

  public final void deactivate() {
    cursor.deactivate();
  }

  /**
   * Requery is a no-op that reports success, because the data is a fixed snapshot.
   */
  public final boolean requery() {
    return true;
  }

  public final boolean moveToFirst() {
    return cursor.moveToFirst();
  }

  public final boolean moveToLast() {
    return cursor.moveToLast();
  }

  public final boolean moveToNext() {
    return cursor.moveToNext();
  }

  public final boolean moveToPrevious() {
    return cursor.moveToPrevious();
  }

  public final boolean isFirst() {
    return cursor.isFirst();
  }

  public final boolean isLast() {
    return cursor.isLast();
  }

  public final boolean isBeforeFirst() {
    return cursor.isBeforeFirst();
  }

  public final boolean isAfterLast() {
    return cursor.isAfterLast();
  }

  public final int getColumnIndex(String columnName) {
    return cursor.getColumnIndex(columnName);
  }

  public final int getColumnIndexOrThrow(String columnName) {
    return cursor.getColumnIndexOrThrow(columnName);
  }

  public final String getColumnName(int columnIndex) {
    // This reads the shared column table directly, so an index outside it throws
    // ArrayIndexOutOfBoundsException.
    return CursorUtils.COLUMNS[columnIndex];
  }

  public final void registerContentObserver(ContentObserver observer) {
    this.contentObservers.add(observer);
  }

  public final void unregisterContentObserver(ContentObserver observer) {
    this.contentObservers.remove(observer);
  }

  public final void registerDataSetObserver(DataSetObserver observer) {
    this.dataSetObservers.add(observer);
  }

  public final void unregisterDataSetObserver(DataSetObserver observer) {
    this.dataSetObservers.remove(observer);
  }

  public final void setNotificationUri(
      ContentResolver cr, Uri notifyUri) {
    cursor.setNotificationUri(cr, notifyUri);
  }

  public final Uri getNotificationUri() {
    return cursor.getNotificationUri();
  }

  public final boolean getWantsAllOnMoveCalls() {
    return cursor.getWantsAllOnMoveCalls();
  }

  public final void setExtras(Bundle extras) {
    cursor.setExtras(extras);
  }

  public final Bundle getExtras() {
    return cursor.getExtras();
  }

  public final Bundle respond(Bundle extras) {
    return cursor.respond(extras);
  }

  public final void close() {
    cursor.close();
  }

  public final boolean isClosed() {
    return cursor.isClosed();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Private Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Sorts and filters the entries and stores a local copy in the given
   * cursor.
   *
   * @param matrixCursor the cursor that will be filled in with a local copy
   * @param entries the list of entries
   */
  private void fillRows(MatrixCursor matrixCursor, ArrayList entries) {
    // A null or empty filter matches every entry.
    boolean isEmpty = TextUtils.isEmpty(filterText);

    if (comparator != null) {
      // Sorting happens before filtering, so the rows come out in comparator order; a null
      // comparator keeps the list order.
      Collections.sort(entries, comparator);
    }

    Iterator it = entries.iterator();
    while (it.hasNext()) {
      ServerEntry entry = (ServerEntry) it.next();
      String friendlyName = entry.getFriendlyName();

      // Match on the friendly name, or on the host when there is none.
      if (isEmpty || (!TextUtils.isEmpty(friendlyName) ?
          matchesFilter(friendlyName) : matchesFilter(entry.getHost()))) {
        String host = entry.getHost();
        String uuid = entry.getUuid();
        // The display name falls back to the host when the friendly name is null or empty, the
        // same way the filter matches against the host.
        String name = !TextUtils.isEmpty(friendlyName) ? friendlyName : host;
        String password = entry.getPassword();
        int quality = entry.getQuality();
        // A null connect time is stored as an empty string rather than a null column.
        String connectTime = entry.getConnectTime() != null ?
            entry.getConnectTime().toString() : "";
        // The value order must follow CursorUtils.COLUMNS exactly. The row id is derived from the
        // uuid so it stays stable across rebuilds.
        Object[] cursorParams = new Object[] {
            CursorUtils.stableIdFor(uuid), uuid, name, host, friendlyName,
            quality, entry.isRememberPassword(), entry.getUserName(),
            password, connectTime, entry.isViewOnly(), entry.isUpdateScreenshot() };

        matrixCursor.addRow(cursorParams);
      }
    }
  }

  /**
   * Return true if the filter text appears in the given value, ignoring
   * case.
   *
   * @param value the text to filter
   *
   * @return true if the text matches
   */
  private boolean matchesFilter(String value) {
    // Both sides are lowercased with the default locale, so the match is a substring match that
    // ignores case. For example, "lab" matches "MyLab-PC".
    String filter = this.filterText.toLowerCase();
    return value.toLowerCase().contains(filter);
  }

}
