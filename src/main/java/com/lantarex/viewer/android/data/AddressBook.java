/*
 * Constants for the address book content provider: its authority, the entries URI and MIME types,
 * the column names, and the values stored in some columns.
 */
package com.lantarex.viewer.android.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class AddressBook
{
  /**
   * Values stored in the picture_quality column.
   */
  public static final int PICTURE_QUALITY_AUTOMATIC = 0;
  public static final int PICTURE_QUALITY_HIGH = 1;
  public static final int PICTURE_QUALITY_LOW = 2;
  /**
   * Values stored in the discoverer column; AddressBookEntry treats hosted entries as
   * automatically populated.
   */
  public static final String HOSTED_DISCOVERER = "hosted";
  public static final String ADDRESSBOOK_DISCOVERER = "addressbook";
  /**
   * Values stored in the presence column; AddressBookEntry.isOnline compares against Online.
   */
  public static final String ONLINE_PRESENCE = "Online";
  public static final String OFFLINE_PRESENCE = "Offline";
  public static final String UNKNOWN_PRESENCE = "Unknown";
  public static final String UNDISCOVERED_PRESENCE = "UNDISCOVERED";
  /**
   * Must match the authority inside Entries.CONTENT_URI.
   */
  public static final String AUTHORITY = "com.lantarex.viewer.android.data.AddressBook";

  /**
   * Column names for the entries table; BaseColumns adds _id, which AddressBookEntry uses to build
   * per-row URIs.
   */
  public static final class Entries implements BaseColumns
  {
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lantarex.entry";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lantarex.entry";
    public static final Uri CONTENT_URI = Uri.parse("content://com.lantarex.viewer.android.data.AddressBook/entries");
    /**
     * Case-insensitive alphabetical order by title, applied in SQL.
     */
    public static final String DEFAULT_SORT_ORDER = "LOWER(title) ASC";
    public static final String TITLE = "title";
    public static final String DISCOVERER = "discoverer";
    public static final String PRESENCE = "presence";
    public static final String ADDRESS = "address";
    public static final String NAME = "name";
    public static final String SAVE_PASSWORD = "save_password";
    public static final String CREATED_DATE = "created";
    public static final String MODIFIED_DATE = "modified";
    public static final String PICTURE_QUALITY = "picture_quality";
    public static final String SIGNATURE = "signature";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String SMALL_PREVIEW = "small_preview";
    public static final String LARGE_PREVIEW = "large_preview";
    public static final String VNC_CMD = "vnccmd";
  }
}
