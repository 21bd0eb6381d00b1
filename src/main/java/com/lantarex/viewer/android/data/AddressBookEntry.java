/*
 * Wraps one row of the address book content provider, reading fields from a cursor and buffering
 * edits in a ContentValues map until save() writes them back with a modified timestamp. Getters
 * prefer buffered values over the cursor, so reads reflect unsaved edits. Setters return this for
 * chaining, and some cascade: a changed address or disabled password saving clears the password
 * and previews. Previews are PNG files in app-private storage named by row id and sized from
 * display metrics and Configuration.deviceKind. query() loads its own cursor, tracks validity in
 * mState, and keeps a content observer that re-queries and notifies an AddressBookEntryObserver.
 */
package com.lantarex.viewer.android.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.Configuration;
import com.lantarex.viewer.android.utility.Graphics;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AddressBookEntry
{
  private static final String TAG = "AddressBookEntry";
  /**
   * Fourteen columns requested by queryContentResolver; the getters find columns by name, so their
   * order here does not matter, and the created and modified columns are not fetched.
   */
  private static final String[] PROJECTION = { "_id", "address", "name", "title", "save_password", "picture_quality", "signature", "username", "password", "small_preview", "large_preview", "vnccmd", "discoverer", "presence" };
  /**
   * Sizes are in dp; the preview size methods multiply the same numbers by display density, e.g.
   * 290dp at density 2.0 gives 580 pixels.
   */
  private static final int SMALL_PREVIEW_TABLET_7_WIDTH = 290;
  private static final int SMALL_PREVIEW_TABLET_7_HEIGHT = 200;
  private static final int LARGE_PREVIEW_TABLET_7_WIDTH = 400;
  private static final int LARGE_PREVIEW_TABLET_7_HEIGHT = 300;
  private static final int SMALL_PREVIEW_TABLET_10_WIDTH = 290;
  private static final int SMALL_PREVIEW_TABLET_10_HEIGHT = 200;
  private static final int LARGE_PREVIEW_TABLET_10_WIDTH = 400;
  private static final int LARGE_PREVIEW_TABLET_10_HEIGHT = 300;
  private static final int SMALL_PREVIEW_WIDTH = 85;
  private static final int SMALL_PREVIEW_HEIGHT = 64;
  private static final int LARGE_PREVIEW_HEIGHT = 192;
  /**
   * Values of mState: it starts at 0, becomes 1 after a query that finds the row, and 2 when the
   * query returns no cursor or no rows, or after delete().
   */
  public static final int STATE_UNKNOWN = 0;
  public static final int STATE_VALID = 1;
  public static final int STATE_INVALID = 2;
  /**
   * Appended to the row id to name preview files, e.g. id 42 gives 42s and 42l.
   */
  public static final String SMALL_PREVIEW_SUFFIX = "s";
  public static final String LARGE_PREVIEW_SUFFIX = "l";
  public static final String KEY_SESSION = "session";
  public static final String KEY_COMMAND_STRING = "vnccmd";
  private Handler mHandler;
  private DisplayMetrics mMetrics;
  private Context mContext;
  private int mState;
  private Cursor mCursor;
  private Uri mUri;
  /**
   * True only for cursors this object queried itself; close() leaves a caller's cursor open.
   */
  private boolean mOwnCursor;
  /**
   * Pending edits keyed by column name, sent by save() and then cleared.
   */
  private ContentValues mContentValues;
  private DesEncrypter mEncrypter;
  private AddressBookEntryObserver mObserver;

  /**
   * Wraps a caller's cursor positioned on the row; the cursor stays caller-owned, and the row URI
   * is built from its _id column, so the cursor must be on a valid row here.
   */
  public AddressBookEntry(Context context, Cursor cursor)
  {
    this.mMetrics = new DisplayMetrics();
    this.mState = 0;
    this.mOwnCursor = false;
    this.mContentValues = new ContentValues();
    this.mEncrypter = new DesEncrypter();
    // A no-argument Handler binds to the constructing thread's Looper, so the entry must be built
    // on a thread that has one, and content observer callbacks run there.
    this.mHandler = new Handler();
    this.mContext = context;
    this.mCursor = cursor;
    this.mUri = ContentUris.withAppendedId(AddressBook.Entries.CONTENT_URI, getId());
    fetchDisplayMetrics();
  }

  /**
   * Starts without a cursor; the getters need query() to be called first.
   */
  public AddressBookEntry(Context context, Uri uri)
  {
    this.mMetrics = new DisplayMetrics();
    this.mState = 0;
    this.mOwnCursor = false;
    this.mContentValues = new ContentValues();
    this.mEncrypter = new DesEncrypter();
    this.mHandler = new Handler();
    this.mContext = context;
    this.mUri = uri;
    fetchDisplayMetrics();
  }

  public int getState()
  {
    return this.mState;
  }

  /**
   * Fills mMetrics with the default display's size and density, used by every preview size
   * calculation.
   */
  private void fetchDisplayMetrics()
  {
    WindowManager windowManager = (WindowManager)this.mContext.getSystemService("window");
    windowManager.getDefaultDisplay().getMetrics(this.mMetrics);
  }

  // Shorter screen side in pixels, minus a 20dp margin.
  private double smallestAvailableWidth()
  {
    double padding = 20.0D * this.mMetrics.density;
    double smallestSide = Math.min(this.mMetrics.widthPixels, this.mMetrics.heightPixels);
    return smallestSide - padding;
  }

  /**
   * Kinds 1 and 2 get a fixed 400dp; other kinds use the shorter screen side, e.g. 720x1280 at
   * density 2.0 gives 720 - 40 = 680 pixels.
   */
  public int largePreviewWidth()
  {
    switch (Configuration.deviceKind(this.mContext))
    {
    case 1:
      return (int)(400.0F * this.mMetrics.density);
    case 2:
      return (int)(400.0F * this.mMetrics.density);
    }
    return (int)smallestAvailableWidth();
  }

  public int largePreviewHeight()
  {
    switch (Configuration.deviceKind(this.mContext))
    {
    case 1:
      return (int)(300.0F * this.mMetrics.density);
    case 2:
      return (int)(300.0F * this.mMetrics.density);
    }
    // A 4:3 ratio of the available width; with 680 available this gives 510.
    return (int)(smallestAvailableWidth() * 3.0D / 4.0D);
  }

  public int smallPreviewWidth()
  {
    switch (Configuration.deviceKind(this.mContext))
    {
    case 1:
      return (int)(290.0F * this.mMetrics.density);
    case 2:
      return (int)(290.0F * this.mMetrics.density);
    }
    // Other kinds get 85dp, e.g. 170 pixels at density 2.0.
    return (int)(85.0F * this.mMetrics.density);
  }

  public int smallPreviewHeight()
  {
    switch (Configuration.deviceKind(this.mContext))
    {
    case 1:
      return (int)(200.0F * this.mMetrics.density);
    case 2:
      return (int)(200.0F * this.mMetrics.density);
    }
    return (int)(64.0F * this.mMetrics.density);
  }

  public int smallScaleType()
  {
    switch (Configuration.deviceKind(this.mContext))
    {
    case 2:
      return 0;
    }
    return 1;
  }

  public int largeScaleType()
  {
    return 0;
  }

  // Writes pending changes to the content provider and stamps the modification time.
  public void save()
  {
    // With no pending edits no update runs, so the modified time is only stamped when something
    // changed; clearing afterwards keeps later saves from resending the same values.
    if (this.mContentValues.size() > 0)
    {
      this.mContentValues.put("modified", Long.valueOf(System.currentTimeMillis()));
      this.mContext.getContentResolver().update(this.mUri, this.mContentValues, null, null);
      this.mContentValues.clear();
    }
  }

  /**
   * Reads the cursor's current row, so a cursor must be loaded.
   */
  public int getId()
  {
    int index = this.mCursor.getColumnIndex("_id");
    return this.mCursor.getInt(index);
  }

  public Uri getUri()
  {
    return this.mUri;
  }

  public boolean isValid()
  {
    String address = getAddress();
    return (address != null) && (address.length() > 0);
  }

  public String getAddress()
  {
    return getCurrentValueString("address");
  }

  // A changed address invalidates any stored password.
  public AddressBookEntry setAddress(String address)
  {
    // The address must be non-null; the comparison uses the current value, pending or stored, and
    // the password is cleared before the new address is buffered.
    if (!address.equals(getAddress()))
      setPassword(null);
    this.mContentValues.put("address", address);
    // Recomputed because the title falls back to the address when the name is empty.
    updateTitle();
    return this;
  }

  public String getName()
  {
    return getCurrentValueString("name");
  }

  public AddressBookEntry setName(String name)
  {
    this.mContentValues.put("name", name);
    updateTitle();
    return this;
  }

  public String getTitle()
  {
    return getCurrentValueString("title");
  }

  // Title is the name if set, otherwise the address.
  private void updateTitle()
  {
    String address = getAddress();
    String name = getName();
    // For name "" and address host:1 the title becomes host:1; a null name also falls back.
    if ((name != null) && (name.length() > 0))
      this.mContentValues.put("title", name);
    else
      this.mContentValues.put("title", address);
  }

  public boolean isSavePassword()
  {
    return getCurrentValueBoolean("save_password");
  }

  public AddressBookEntry setSavePassword(boolean savePassword)
  {
    this.mContentValues.put("save_password", Integer.valueOf(savePassword ? 1 : 0));
    // save_password is buffered first, so setPassword and setPreviewForField already see saving as
    // off and buffer a null password and write empty preview files.
    if (!savePassword)
    {
      setPreviews(null);
      setPassword(null);
    }
    return this;
  }

  public int getPictureQuality()
  {
    // Reads the cursor only, so a value buffered by setPictureQuality is not seen here until saved
    // and re-queried.
    return this.mCursor.getInt(this.mCursor.getColumnIndex("picture_quality"));
  }

  public AddressBookEntry setPictureQuality(int pictureQuality)
  {
    this.mContentValues.put("picture_quality", Integer.valueOf(pictureQuality));
    return this;
  }

  public String getSignature()
  {
    return this.mCursor.getString(this.mCursor.getColumnIndex("signature"));
  }

  public AddressBookEntry setSignature(String signature)
  {
    this.mContentValues.put("signature", signature);
    return this;
  }

  public String getUsername()
  {
    return getCurrentValueString("username");
  }

  public AddressBookEntry setUsername(String username)
  {
    this.mContentValues.put("username", username);
    return this;
  }

  public String getPassword()
  {
    // Stored bytes are decrypted with DesEncrypter; a null column or a pending cleared password
    // gives null.
    byte[] passwordBytes = getCurrentValueBytes("password");
    if (passwordBytes != null)
      return this.mEncrypter.decrypt(passwordBytes);
    return null;
  }

  // The password is only stored (encrypted) when saving passwords is enabled.
  public AddressBookEntry setPassword(String password)
  {
    // Reads save_password including pending edits, so call setSavePassword(true) before
    // setPassword for the value to be kept; otherwise the column is buffered as null.
    if (isSavePassword())
      if (password != null)
      {
        byte[] passwordBytes = this.mEncrypter.encrypt(password);
        this.mContentValues.put("password", passwordBytes);
      }
      else
      {
        this.mContentValues.putNull("password");
      }
    else
      this.mContentValues.putNull("password");
    return this;
  }

  public AddressBookEntry setDiscoverer(String discoverer)
  {
    this.mContentValues.put("discoverer", discoverer);
    return this;
  }

  public String getDiscoverer()
  {
    return getCurrentValueString("discoverer");
  }

  public AddressBookEntry setPresence(String presence)
  {
    this.mContentValues.put("presence", presence);
    return this;
  }

  public String getPresence()
  {
    return getCurrentValueString("presence");
  }

  public AddressBookEntry setVncCmd(String cmd)
  {
    this.mContentValues.put("vnccmd", cmd);
    return this;
  }

  public String getVncCmd()
  {
    return getCurrentValueString("vnccmd");
  }

  public Bitmap getSmallPreview()
  {
    // Returns null when the file is missing or holds no decodable image, such as the empty
    // placeholder.
    return getBitmap(getSmallPreviewFileName());
  }

  public Bitmap getLargePreview()
  {
    return getBitmap(getLargePreviewFileName());
  }

  private String getSmallPreviewFileName()
  {
    return String.format("%d%s", new Object[] { Integer.valueOf(getId()), "s" });
  }

  private String getLargePreviewFileName()
  {
    return String.format("%d%s", new Object[] { Integer.valueOf(getId()), "l" });
  }

  private Bitmap getBitmap(String filename)
  {
    Bitmap bitmap = null;
    try
    {
      FileInputStream inputStream = this.mContext.openFileInput(filename);
      try
      {
        // BitmapFactory.decodeStream returns null for an empty or undecodable file; a missing file
        // is logged below and also yields null.
        bitmap = BitmapFactory.decodeStream(inputStream);
      }
      finally
      {
        inputStream.close();
      }
    }
    catch (FileNotFoundException e)
    {
      Log.w("AddressBookEntry", "Bitmap file not found: " + filename);
    }
    catch (IOException e)
    {
      Log.w("AddressBookEntry", "Exception while closing bitmap file: " + filename);
    }
    return bitmap;
  }

  public AddressBookEntry setSmallPreview(Bitmap bitmap)
  {
    setPreviewForField(getSmallPreviewFileName(), bitmap, smallPreviewWidth(), smallPreviewHeight(), largeScaleType());
    return this;
  }

  public AddressBookEntry setLargePreview(Bitmap bitmap)
  {
    setPreviewForField(getLargePreviewFileName(), bitmap, largePreviewWidth(), largePreviewHeight(), largeScaleType());
    return this;
  }

  // Stores a scaled PNG preview, or an empty file when previews are not kept.
  private void setPreviewForField(String filename, Bitmap bitmap, int width, int height, int scaleType)
  {
    // Writing depends on save_password, including a pending change; a null bitmap or saving turned
    // off truncates the file to zero bytes, which getBitmap later reads as null.
    if ((isSavePassword()) && (bitmap != null))
    {
      Graphics.Size size = Graphics.scaledSizeForSize(bitmap.getWidth(), bitmap.getHeight(), width, height, scaleType);
      // Scales to the size Graphics.scaledSizeForSize returns for the target box; the filter flag
      // smooths the result.
      Bitmap preview = Bitmap.createScaledBitmap(bitmap, size.width(), size.height(), true);
      try
      {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output.
        preview.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        // Mode 0 is MODE_PRIVATE, which replaces any earlier preview file in app-private storage.
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(this.mContext.openFileOutput(filename, 0));
        try
        {
          bufferedOutputStream.write(outStream.toByteArray());
        }
        finally
        {
          bufferedOutputStream.close();
        }
        outStream.close();
      }
      catch (Exception e)
      {
        // Write failures are only logged, so the setter still returns normally.
        Log.e("AddressBookEntry", "Exception while writing preview", e);
      }
      preview.recycle();
    }
    else
    {
      writeEmptyFile(filename);
    }
  }

  private void writeEmptyFile(String filename)
  {
    try
    {
      this.mContext.openFileOutput(filename, 0).close();
    }
    catch (IOException e)
    {
      Log.e("AddressBookEntry", "Exception while writing empty preview", e);
    }
  }

  public AddressBookEntry setPreviews(Bitmap bitmap)
  {
    setSmallPreview(bitmap);
    setLargePreview(bitmap);
    return this;
  }

  public void delete()
  {
    // Marks the entry invalid, then removes the provider row and both preview files; the file
    // names come from getId(), so the cursor must still be loaded.
    this.mState = 2;
    this.mContext.getContentResolver().delete(this.mUri, null, null);
    this.mContext.deleteFile(getLargePreviewFileName());
    this.mContext.deleteFile(getSmallPreviewFileName());
  }

  // Pending (unsaved) values take precedence over the cursor's values.
  private String getCurrentValueString(String field)
  {
    // ContentValues.getAsString returns null both for absent keys and pending nulls, so a pending
    // null falls back to the cursor value.
    String value = this.mContentValues.getAsString(field);
    if (value == null)
      value = this.mCursor.getString(this.mCursor.getColumnIndex(field));
    return value;
  }

  private byte[] getCurrentValueBytes(String field)
  {
    byte[] value = this.mContentValues.getAsByteArray(field);
    // The containsKey check lets a pending putNull hide the stored blob, so a cleared password
    // reads as null before save().
    if ((value == null) && !this.mContentValues.containsKey(field))
      value = this.mCursor.getBlob(this.mCursor.getColumnIndex(field));
    return value;
  }

  private boolean getCurrentValueBoolean(String field)
  {
    // Defaults to true; only an explicit 0, pending or stored, gives false, e.g. a stored 1 or 5
    // gives true.
    boolean result = true;
    Integer value = this.mContentValues.getAsInteger(field);
    if (value != null)
    {
      if (value.intValue() == 0)
        result = false;
    }
    else
    {
      int stored = this.mCursor.getInt(this.mCursor.getColumnIndex(field));
      if (stored == 0)
        result = false;
    }
    return result;
  }

  public void query()
  {
    queryContentResolver();
    // The observer is registered only when the query found the row.
    if (this.mState == 1)
      this.mCursor.registerContentObserver(new ContentObserver(this.mHandler)
      {
        public void onChange(boolean selfChange)
        {
          if (AddressBookEntry.this.mCursor != null)
          {
            // Re-querying closes the old cursor along with this observer's registration, so it is
            // registered again on the new cursor before the listener is told.
            AddressBookEntry.this.queryContentResolver();
            if (AddressBookEntry.this.mState == 1)
              AddressBookEntry.this.mCursor.registerContentObserver(this);
            // The listener is not called when the row has disappeared, since mState is then 2.
            if ((AddressBookEntry.this.mState == 1) && (AddressBookEntry.this.mObserver != null))
              AddressBookEntry.this.mObserver.onChange();
          }
        }
      });
  }

  private void queryContentResolver()
  {
    // Releases an owned cursor first so repeated queries do not leave cursors open.
    close();
    this.mCursor = this.mContext.getContentResolver().query(this.mUri, PROJECTION, null, null, null);
    this.mOwnCursor = (this.mCursor != null);
    // Set valid before moveToFirst, which downgrades to 2 when the row is missing.
    this.mState = 1;
    if (this.mCursor == null)
      this.mState = 2;
    else
      moveToFirst();
  }

  /**
   * Reloads the row without registering a new content observer.
   */
  public void requery()
  {
    queryContentResolver();
  }

  public void close()
  {
    if ((this.mCursor != null) && (this.mOwnCursor))
      this.mCursor.close();
    this.mCursor = null;
    this.mOwnCursor = false;
  }

  private void moveToFirst()
  {
    if (this.mCursor == null)
      throw new RuntimeException(this.mContext.getString(R.string.exception_address_book_query_invalid_cursor));
    if (this.mCursor.getCount() == 0)
      this.mState = 2;
    else
      this.mCursor.moveToFirst();
  }

  public void setObserver(AddressBookEntryObserver observer)
  {
    this.mObserver = observer;
  }

  public boolean isAutomaticallyPopulated()
  {
    String discoverer = getDiscoverer();
    // True only when the discoverer equals AddressBook.HOSTED_DISCOVERER.
    return (discoverer != null) && (discoverer.equals("hosted"));
  }

  public boolean isOnline()
  {
    // Requires a non-null presence.
    return getPresence().equals("Online");
  }

  public boolean needsTwoLines()
  {
    // Any non-null username counts, even an empty one.
    return getUsername() != null;
  }
}
