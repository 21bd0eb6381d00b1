/*
 * Holds URI matching rules and a database helper for address-book entries. Two static initializers
 * run once when the class loads: one registers the entry URI patterns under the AddressBook
 * authority, and the other builds a column projection map held only in a local variable. dbHelper
 * stays null until openDatabase is called with a Context.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.UriMatcher;

import java.util.HashMap;

public final class AddressBookProvider
{
  private AddressBookDatabase dbHelper;

  static String sizeSmall = "s";
  static String sizeLarge = "l";

  private static final UriMatcher uriMatcher;


  static
  {
    // Create and initialise UriMatcher object.
    uriMatcher = new UriMatcher(-1);

    // With -1 as the no-match code, a plain "entries" path matches as 1 (all entries) and any
    // single segment after it, as in "entries/42", matches as 2.
    uriMatcher.addURI("com.lantarex.viewer.android.data.AddressBook", "entries", 1);

    uriMatcher.addURI("com.lantarex.viewer.android.data.AddressBook", "entries/*", 2);

  }

  static
  {

    // Create and initialise the projection map for entries
    HashMap<String, String> entryProjectionMap = new HashMap<String, String>();

    // Every column name maps to itself, so any projection passes through unchanged.
    entryProjectionMap.put("_id", "_id");
    entryProjectionMap.put("address", "address");
    entryProjectionMap.put("name", "name");
    entryProjectionMap.put("title", "title");
    entryProjectionMap.put("save_password", "save_password");
    entryProjectionMap.put("username", "username");
    entryProjectionMap.put("password", "password");
    entryProjectionMap.put("picture_quality", "picture_quality");
    entryProjectionMap.put("small_preview", "small_preview");
    entryProjectionMap.put("large_preview", "large_preview");
    entryProjectionMap.put("created", "created");
    entryProjectionMap.put("modified", "modified");
    entryProjectionMap.put("vnccmd", "vnccmd");
    entryProjectionMap.put("presence", "presence");
    entryProjectionMap.put("discoverer", "discoverer");
    entryProjectionMap.put("bgtint", "bgtint");
    entryProjectionMap.put("texttint", "texttint");
    entryProjectionMap.put("viewonly", "viewonly");
    entryProjectionMap.put("favourite", "favourite");
  }

  public final void openDatabase(Context context)
  {
    // Each call replaces the previous helper with a new one bound to the given context.
    dbHelper = new AddressBookDatabase(context);
    // The returned database is discarded; the call is made only for its effect on the helper.
    dbHelper.getReadableDatabase();
  }
}
