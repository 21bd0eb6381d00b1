/*
 * A content provider over one SQLite table of saved entries, with an inner SQLiteOpenHelper that
 * creates the table and migrates it between versions. Callers use two URI shapes: the whole table,
 * or one row by numeric id. query, update and delete turn these into a plain table operation or
 * one limited by _id, and getType maps the same two shapes to MIME types. Every call that changes
 * data notifies the content resolver on the URI it handled, and query registers that URI on its
 * cursor so observers can refresh. onCreate only builds the helper; the database itself is opened
 * on first read or write.
 */
package com.lantarex.viewer.android.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lantarex.viewer.android.utility.SqlHelper;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressBookProvider extends ContentProvider
{
    private static final String DATABASE_NAME = "addressbook.db";

    // !!!Do not reset the database version as this will cause the !!!
    // !!!upgradeDatabase method to not be called correctly!      !!!
    private static final int DATABASE_VERSION = 12;

    private static final String ENTRIES_TABLE_NAME = "entries";

    /**
     * Maps each column name a query may request to the same column. It is filled once in the
     * static block and shared by every query.
     */
    private static HashMap<String, String> entriesProjectionMap;

    /**
     * Codes returned by uriMatcher: ENTRIES for the table URI, ENTRY_ID for the table URI followed
     * by a numeric id.
     */
    private static final int ENTRIES = 1;
    private static final int ENTRY_ID = 2;

    private static final UriMatcher uriMatcher;

    private static final String TAG = "AddressBookProvider";

    // Helper class for creating and opening databases
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        /**
         * Kept so the preview migration can write files into the app's private storage through
         * openFileOutput.
         */
        private final Context mContext;

        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL("CREATE TABLE " + ENTRIES_TABLE_NAME + " (" +
                    "_id" + " INTEGER PRIMARY KEY," +
                    "address" + " TEXT," +
                    "name" + " TEXT," +
                    "title" + " TEXT," +
                    "save_password" + " INTEGER," +
                    "picture_quality" + " INTEGER," +
                    "signature" + " TEXT," +
                    "username" + " TEXT," +
                    "password" + " BLOB," +
                    "small_preview" + " BLOB," +
                    "large_preview" + " BLOB," +
                    "created" + " INTEGER," +
                    "modified" + " INTEGER," +
                    "vnccmd" + " TEXT," +
                    "presence" + " TEXT," +
                    "discoverer" + " TEXT" +
                    ");");
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Any downgrade drops the table and rebuilds it empty, so every stored entry is lost.
            recreateDatabase(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Runs one step per version, each moving from incrementalVersion to the next. The
            // first step that reports no action stops the loop, and the table is rebuilt empty.
            // For example, old 5 to new 12 stops at step 5 and recreates the table, while old 9
            // runs steps 9, 10 and 11.
            boolean recreateDatabase = false;

            for (int incrementalVersion = oldVersion;
                 incrementalVersion < newVersion;
                 ++incrementalVersion)
            {
                if (!upgradeDatabase(db, incrementalVersion))
                {
                    recreateDatabase = true;
                    break;
                }
            }

            if (recreateDatabase)
            {
                recreateDatabase(db);
            }
        }

        // Apply any necessary changes to the database for updating to new version
        // Returns true if successful, returns false if no upgrade action could be found
        private boolean upgradeDatabase(SQLiteDatabase db, int fromVersion)
        {
            boolean wasUpgraded = false;
            Cursor ids = null;
            // Steps 0 to 8 break with wasUpgraded still false, so any database older than version
            // 9 is rebuilt rather than migrated.
            switch (fromVersion)
            {
                case 0:
                case 1:
                case 2: case 3:
                case 4: case 5: case 6: case 7: case 8:
                    break;
                case 9:
                    ContentValues v = new ContentValues();
                    // The cast picks the String overload of ContentValues.put for a null value.
                    // With a null where clause, the small preview is cleared in every row.
                    v.put("small_preview", (String) null);
                    db.update(ENTRIES_TABLE_NAME, v, null, null);
                    wasUpgraded = true;
                    break;
                case 10:
                    // Add the new columns
                    db.execSQL(SqlHelper.sqlAlterTableAddColumn(ENTRIES_TABLE_NAME,
                                                                "discoverer",
                                                                "TEXT"));
                    db.execSQL(SqlHelper.sqlAlterTableAddColumn(ENTRIES_TABLE_NAME,
                                                                "vnccmd",
                                                                "TEXT"));
                    db.execSQL(SqlHelper.sqlAlterTableAddColumn(ENTRIES_TABLE_NAME,
                                                                "presence",
                                                                "TEXT"));

                    // populate all entries already in database.
                    v = new ContentValues();
                    v.put("discoverer", "addressbook"); // mark as previously saved.
                    v.put("vnccmd", "");
                    v.put("presence", "Unknown"); // mark as unknown

                    // A null where clause applies these starting values to every row already
                    // stored.
                    db.update(ENTRIES_TABLE_NAME, v, null, null);

                    wasUpgraded = true;
                    break;
                case 11:
                    // Move previews from the database to file system.
                    final String[] altCols = { "_id" };
                    final String order = null;
                    // All ids are read and this cursor is closed before writeBlobToFile runs one
                    // further query per entry.
                    ids = db.query(ENTRIES_TABLE_NAME,
                                   altCols,
                                   null,  null, null, null, order);

                    final String[] onlyPreviewCols = {
                            "small_preview",
                            "large_preview" };

                    // Iterate through all the entries in the database and write the
                    // preview images to private storage.
                    List<Integer> entryIds = new ArrayList<Integer>();
                    // moveToFirst returns false on an empty table, which leaves entryIds empty so
                    // no files are written.
                    if (ids.moveToFirst())
                    {
                        while (!ids.isAfterLast())
                        {
                            entryIds.add(ids.getInt(0));
                            ids.moveToNext();
                        }
                    }
                    ids.close();

                    for (Integer entryId : entryIds)
                    {
                        // Column 0 of onlyPreviewCols is the small preview, saved under the id
                        // with suffix s, and column 1 is the large one with suffix l. Entry 7
                        // gives files 7s and 7l.
                        writeBlobToFile(db, entryId, 0, "s", onlyPreviewCols);
                        writeBlobToFile(db, entryId, 1, "l", onlyPreviewCols);
                    }

                    // Clear both preview columns from BLOB
                    v = new ContentValues();
                    // The blobs are replaced with empty arrays only after the loop has written the
                    // files for every entry.
                    v.put("small_preview", new byte[0]);
                    v.put("large_preview", new byte[0]);
                    db.update(ENTRIES_TABLE_NAME, v, null, null);

                    wasUpgraded = true;
                    break;

                default:
                    // An unknown version also returns false, which makes onUpgrade recreate the
                    // table.
                    Log.w(TAG, String.format("Unexpected upgrade version, %d", fromVersion));
            }

            return wasUpgraded;
        }

        /**
         * Helper method to write preview image data to file system.
         *
         * @param db Database to work on.
         * @param entryId ID from the database.
         * @param previewBlobIndex index of the cursor to get the blob from.
         */
        private void writeBlobToFile(SQLiteDatabase db,
                                     final int entryId,
                                     final int previewBlobIndex,
                                     final String suffix,
                                     final String[] cols)
        {
            Cursor entryCursor = null;
            BufferedOutputStream out = null;

            // Limits the query to the single row whose _id equals entryId.
            final String selection =
                SqlHelper.sqlColumnEquals("_id",
                                          String.format("%d", entryId));
            final String[] selectionArgs = null;
            final String groupBy = null;
            final String having = null;
            final String sortOrder = null;
            entryCursor = db.query(ENTRIES_TABLE_NAME,
                                   cols,
                                   selection,
                                   selectionArgs,
                                   groupBy,
                                   having,
                                   sortOrder);

            try
            {
                // Just expect 1 record.
                entryCursor.moveToFirst();
                // previewBlobIndex indexes into cols rather than the table, because the cursor
                // holds only the requested columns.
                final byte[] image = entryCursor.getBlob(previewBlobIndex);

                // MODE_PRIVATE creates or overwrites the file in app-private storage, named by the
                // id plus the suffix.
                out = new BufferedOutputStream(mContext.openFileOutput(entryId + suffix, Context.MODE_PRIVATE));
                out.write(image);
            }
            catch (IOException e)
            {
                // Abort the upgrade so the previews stay in the database and it is retried later.
                throw new SQLException("IOException while upgrading db: " + e);
            }
            catch (Exception e)
            {
                // Any other exception is only logged, such as a missing row when getBlob reads an
                // empty cursor, or a null blob passed to write. The caller then goes on to the
                // next preview.
                Log.w(TAG, "Exception while upgrading db: " + e);
            }
            finally
            {
                // The cursor and stream are closed on every path. A failure while closing the
                // stream is also raised as SQLException.
                if(entryCursor != null) entryCursor.close();
                if (out != null) {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        throw new SQLException(String.format("IOException when upgrading db (writing small preview), ID [%d]", entryId));
                    }
                }
            }
        }

        private void recreateDatabase(SQLiteDatabase db)
        {
            // Kill the old tables and try creating the new ones again
            Log.w(TAG, "Recreating the database");
            // IF EXISTS lets this run even when the table is absent. onCreate then builds the
            // current schema.
            db.execSQL("DROP TABLE IF EXISTS " + ENTRIES_TABLE_NAME);
            onCreate(db);
        }
    }

    private DatabaseHelper openHelper;

    @Override
    public boolean onCreate()
    {
        // Building the helper does not open the database, so this stays cheap at provider
        // start-up.
        openHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(ENTRIES_TABLE_NAME);

        switch (uriMatcher.match(uri))
        {
            case ENTRIES:
                qb.setProjectionMap(entriesProjectionMap);
                break;

            case ENTRY_ID:
                qb.setProjectionMap(entriesProjectionMap);
                // For entries/5 the path segments are entries and 5, so the builder adds _id=5
                // alongside any selection the caller passes. The # pattern matches digits only.
                qb.appendWhere( "_id" + "=" + uri.getPathSegments().get(1) );
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        // With no order from the caller, rows sort by title ignoring case.
        if (TextUtils.isEmpty(sortOrder))
        {
            orderBy = "LOWER(title) ASC";
        }
        else
        {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = openHelper.getReadableDatabase();

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Registers the requested URI on the cursor, so a later notifyChange on it reaches the
        // cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case ENTRIES:
                return "vnd.android.cursor.dir/vnd.lantarex.entry";

            case ENTRY_ID:
                return "vnd.android.cursor.item/vnd.lantarex.entry";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        // Validate the requested uri
        if (uriMatcher.match(uri) != ENTRIES)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // check values parameter
        ContentValues values;
        if (initialValues != null)
        {
            // Works on a copy, so the defaults added below never change the caller's object.
            values = new ContentValues(initialValues);
        }
        else
        {
            values = new ContentValues();
        }

        // Set values for anything which isn't specified
        Long now = Long.valueOf(System.currentTimeMillis());
        if (values.containsKey("created") == false)
        {
            values.put("created", now);
        }
        if (values.containsKey("modified") == false)
        {
            values.put("modified", now);
        }

        if (values.containsKey("address") == false)
        {
            values.put("address", "");
        }
        if (values.containsKey("name") == false)
        {
            values.put("name", "");
        }
        if (values.containsKey("title") == false)
        {
            values.put("title", "");
        }
        if (values.containsKey("picture_quality") == false)
        {
            values.put("picture_quality", Integer.valueOf(0));
        }
        if (values.containsKey("save_password") == false)
        {
            // A new entry saves its password unless the caller says otherwise.
            values.put("save_password", Integer.valueOf(1));
        }

        // Insert a new record
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // insert returns -1 on failure, so only a positive row id counts as success.
        long rowId = db.insert(ENTRIES_TABLE_NAME, "address", values);

        // If inserted successfully then tell the content resolver
        // and return the uri
        if (rowId > 0)
        {
            // The returned URI is AddressBook.Entries.CONTENT_URI with the new row id appended,
            // and observers are notified on that row URI.
            Uri newUri = ContentUris.withAppendedId(AddressBook.Entries.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }

        // Insert failed
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereargs)
    {
        // Open the database and perform the delete
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = 0;
        switch(uriMatcher.match(uri))
        {
            case ENTRIES:
                // A null where deletes every row in the table.
                count = db.delete(ENTRIES_TABLE_NAME, where, whereargs);
                break;

            case ENTRY_ID:
                String segment = uri.getPathSegments().get(1);
                // For entries/5 with where title=?, this gives _id=5 AND (title=?). The
                // parentheses keep an OR in the caller's clause from widening the id filter.
                String whereClause = "_id" + "=" + segment
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = db.delete(ENTRIES_TABLE_NAME, whereClause, whereargs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notify others that the database changed
        getContext().getContentResolver().notifyChange(uri, null);

        // The change was signalled on the requested URI even when count is 0.
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereargs)
    {
        // Open the database and perform the update
        SQLiteDatabase database = openHelper.getWritableDatabase();
        int count = 0;
        switch(uriMatcher.match(uri))
        {
            case ENTRIES:
                // A null where updates every row.
                count = database.update(ENTRIES_TABLE_NAME, values, where, whereargs);
                break;

            case ENTRY_ID:
                String segment = uri.getPathSegments().get(1);
                // Builds the combined clause the same way delete does, so the caller's filter can
                // only narrow the single-row match.
                String whereClause = "_id" + "=" + segment
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = database.update(ENTRIES_TABLE_NAME, values, whereClause, whereargs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notify others that the database changed
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    // One time intialiser for the database fields
    static
    {
        // Register the URIs this provider handles
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Both patterns use the same authority. The first matches the table path and the second
        // matches the table path plus one numeric segment.
        uriMatcher.addURI("com.lantarex.viewer.android.data.AddressBook", ENTRIES_TABLE_NAME, ENTRIES);
        uriMatcher.addURI("com.lantarex.viewer.android.data.AddressBook", ENTRIES_TABLE_NAME + "/#", ENTRY_ID);

        // The list of column names to return as a result of a query
        entriesProjectionMap = new HashMap<String, String>();
        // Every column of the table maps to itself, so a query may request any of them by its own
        // name.
        entriesProjectionMap.put("_id", "_id");
        entriesProjectionMap.put("address", "address");
        entriesProjectionMap.put("name", "name");
        entriesProjectionMap.put("title", "title");
        entriesProjectionMap.put("save_password", "save_password");
        entriesProjectionMap.put("signature", "signature");
        entriesProjectionMap.put("username", "username");
        entriesProjectionMap.put("password", "password");
        entriesProjectionMap.put("picture_quality", "picture_quality");
        entriesProjectionMap.put("small_preview", "small_preview");
        entriesProjectionMap.put("large_preview", "large_preview");
        entriesProjectionMap.put("created", "created");
        entriesProjectionMap.put("modified", "modified");
        entriesProjectionMap.put("vnccmd", "vnccmd");
        entriesProjectionMap.put("presence", "presence");
        entriesProjectionMap.put("discoverer", "discoverer");
    }
}
