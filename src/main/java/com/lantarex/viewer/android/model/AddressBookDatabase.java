package com.lantarex.viewer.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.utility.SqlHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

// Wrapper for an SQLiteDatabase. Encapsulates all the upgrades and
// dealings with raw SQL.
final class AddressBookDatabase extends SQLiteOpenHelper
{
    final Context context;

    private boolean credentialsAttached = false;

    // Constructor for a database with the given context.
    AddressBookDatabase(final Context context)
    {
    	// Version 14 is the newest schema; opening an older file runs onUpgrade one step at a time
    	// up to 14.
    	super(context, "addressbook.db", null, 14);
    	this.context = context;
    }

    // Runs only when the database is created for the first time.
    @Override
    public final void onCreate(final SQLiteDatabase db)
    {
    	// Version 14 schema, with no username or password columns; credentials live in the
    	// attached credentials database.
    	db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY,address TEXT,name TEXT,title TEXT,save_password INTEGER,picture_quality INTEGER," +
    			   "small_preview BLOB,large_preview BLOB,created INTEGER,modified INTEGER,vnccmd TEXT,presence TEXT,discoverer TEXT,bgtint INTEGER," +
    			   "texttint INTEGER,viewonly INTEGER);");
    	// onCreate runs inside the helper's open transaction, which attachCredentialsDb commits
    	// and reopens.
    	attachCredentialsDb(db);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
    
    @Override
    public final void onDowngrade(final SQLiteDatabase db, final int oldVer, final int newVer)
    {
    	// Downgrades are ignored.
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, int oldVer, final int newVer)
    {
    	// Each step moves exactly one version, so a file at 9 runs the steps for 9, 10, 11, 12 and
    	// 13 in that order.
    	while (oldVer < newVer)
    	{
    		if (upgradeStep(db, oldVer))
    		{
    			oldVer += 1;
    		}
    		else
    		{
    			// If the upgrade failed then abort trying to upgrade any further.
    			// We should then be left with a database of the last version that
    			// upgraded successfully.
    			break;
    		}

    	}
    }

    // Upgrade from the version (oldVer) to the next version. Returns
    // true if the upgrade was successful, else false.
    private boolean upgradeStep(final SQLiteDatabase db, final int oldVer)
    {
    	switch (oldVer)
    	{
    	case 0: //fall through
    	case 1:	//fall through
    	case 2:	//fall through
    	case 3:	//fall through
    	case 4: //fall through
    	case 5: //fall through
    	case 6: //fall through
    	case 7: //fall through
    	case 8: //fall through
    		// Files older than 9 cannot be upgraded, so the loop stops at their current version.
    		return false;

    	case 9:
    	    //
    	    // 'small_preview' is declared as a blob; clear the old values.
    	    //
    		final ContentValues cv = new ContentValues();
    		// The cast picks the String overload of put so that a SQL NULL is written into every
    		// row.
    		cv.put("small_preview", (String)null);
			db.update("entries", cv, null, null);
			return true;
    	case 10:
    	    //
    	    // Add the new columns (discoverer, vnccmd, presence)
    	    // and seed them to the same values.
    	    //
    		db.execSQL(SqlHelper.sqlAlterTableAddColumn("entries", "discoverer", "TEXT"));
    		db.execSQL(SqlHelper.sqlAlterTableAddColumn("entries", "vnccmd", "TEXT"));
    		db.execSQL(SqlHelper.sqlAlterTableAddColumn("entries", "presence", "TEXT"));
    		final ContentValues cv10 = new ContentValues();
    		cv10.put("discoverer", "addressbook");
    		cv10.put("vnccmd", "");
    		cv10.put("presence", "Unknown");
			// A null where clause updates every row, so all existing entries get the same seed
			// values.
			db.update("entries", cv10, null, null);
    		return true;
    	case 11:
    	    // Move the preview blobs of every entry out to files.
    	    //
    		final Cursor id11q = db.query("entries", new String[] { "_id" }, null, null, null, null, null, null);
    		final String[] previewCols = { "small_preview", "large_preview" };
    		final List<Integer> ids = new ArrayList<Integer>();
    		if (id11q.moveToFirst())
    		{
    			while (!id11q.isAfterLast())
    			{
    				ids.add(id11q.getInt(0));
    				id11q.moveToNext();
    			}
    		}
    		id11q.close();
    		for (final Integer x : ids)
    		{
    			copyPreviewBlob(db, x.intValue(), 0, AddressBookProvider.sizeSmall, previewCols);
    			copyPreviewBlob(db, x.intValue(), 1, AddressBookProvider.sizeLarge, previewCols);
    		}
    		// Clear the preview columns.
    		final ContentValues cv11 = new ContentValues();
    		// Empty blobs rather than NULLs are written, so the columns are emptied but keep a
    		// value.
    		cv11.put("small_preview", new byte[0]);
    		cv11.put("large_preview", new byte[0]);
			db.update("entries", cv11, null, null);
    		return true;
    	case 12:
    		// Attach the credentials db.
    		//
    		attachCredentialsDb(db);
    		//
    		// Add new columns and default values
    		//
    		db.execSQL(SqlHelper.sqlAlterTableAddColumn("entries", "bgtint", "INTEGER"));
    		db.execSQL(SqlHelper.sqlAlterTableAddColumn("entries", "texttint", "INTEGER"));
    		db.execSQL(SqlHelper.sqlAlterTableAddColumn("entries", "viewonly", "INTEGER"));
    		final ContentValues cv12 = new ContentValues();
    		cv12.put("bgtint", CursorUtils.TRANSPARENT);
    		cv12.put("texttint", CursorUtils.TRANSPARENT);
    		cv12.put("viewonly", Boolean.valueOf(false));
			// Defaults must be set before the table is copied below, or the copy would carry
			// NULLs.
			db.update("entries", cv12, null, null);
    		//
			// Save the identity signature of each entry and wait until
			// all of them are done.
			//
			final Cursor entries12 = db.query("entries", new String[] { "address", "signature" },
					         null, null, null, null, null, null);
			// Counts tasks still pending; each IdentitySaveTask decrements it and the last one
			// notifies the waiting loop.
			final AtomicInteger saveCount = new AtomicInteger(0);
			if (entries12.moveToFirst())
				while (!entries12.isAfterLast()) {
					saveCount.incrementAndGet();
					final String address = entries12.getString(0);
					final String signature = entries12.getString(1);
					// The identity work runs on the main thread, while this thread blocks until
					// the count reaches zero.
					JniThreadHelper.runOnMainThread(new IdentitySaveTask(this, address, signature, saveCount));
					entries12.moveToNext();
				}
			// The count is rechecked after each wakeup, so a notify that comes before the wait
			// starts cannot leave this thread waiting forever.
			synchronized (saveCount) {
			while (saveCount.get() > 0) {
				try {
						saveCount.wait();
				} catch (final InterruptedException ex) {
					Thread.currentThread().interrupt();
					// Interruption is not recoverable mid-upgrade; the flag is restored and the
					// upgrade aborts.
					throw new RuntimeException(ex);
				}
			}
			}
			entries12.close();
    		//
    		// Shift the existing credentials into their table.
    		// 1. Copy the entries table to a backup table using CTAS.
    		// 2. Copy the username and password into the credentials table,
    		//    dropping the existing entries table.
    		// 3. Recreate the entries table and populate it with the data
    		//    from the backup table.
    		// 4. Drop the backup table.
    		//
    		try {
	    		// The backup leaves out username and password, which is how those columns leave
	    		// the entries table.
	    		db.execSQL("CREATE TABLE entries_bak AS SELECT " +
	    					"_id,address,name,title,save_password," +
	    					"picture_quality,small_preview,large_preview,created,modified," +
	    					"vnccmd,presence,discoverer,bgtint,texttint,viewonly" +
	    					" FROM entries;");
	    		// Rows are matched by _id, and OR REPLACE overwrites any credentials row already
	    		// present with that id.
	    		db.execSQL("INSERT OR REPLACE INTO credentials SELECT _id,username,password FROM entries;");
                db.execSQL("DROP TABLE entries;");
                // This CREATE should mirror the CREATE in onCreate():
                db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY," +
                		"address TEXT,name TEXT,title TEXT,save_password INTEGER,picture_quality INTEGER," +
                		"small_preview BLOB,large_preview BLOB,created INTEGER,modified INTEGER,vnccmd TEXT,presence" +
                		" TEXT,discoverer TEXT,bgtint INTEGER,texttint INTEGER,viewonly INTEGER);");
		    	db.execSQL("INSERT INTO entries SELECT " +
		    			"_id,address,name,title,save_password," +
		    			"picture_quality,small_preview,large_preview,created,modified," +
		    			"vnccmd,presence,discoverer,bgtint,texttint,viewonly" +
		    			" FROM entries_bak;");
		    	db.execSQL("DROP TABLE entries_bak;");
	    	}
    		catch (final SQLException ex) {
    			// Log and carry on.
    			LogUtils.log(10, "AddressBookProvider", "Caught exception upgrading to v12 database: " + ex.getMessage());
    		}
			// Even if the table rebuild throws, the step counts as done and the version moves on.
			return true;
    	case 13:
    	    // Import the entries and their credentials into SyncMgr, then
    	    // drop the old tables.
    	    if (!credentialsAttached) {
    	    	// The attach made in step 12 is reused when this process ran that step; otherwise
    	    	// it happens here.
    	    	attachCredentialsDb(db);
    	    }
    	    final Cursor entries13 = db.query("entries",
    	    		new String[] {"address", "name", "picture_quality", "viewonly", "_id"},
				         null, null, null, null, null, null);
    	    final Cursor creds13 = db.query("credentials", new String[] { "_id", "username", "password" },
				         null, null, null, null, null, null);
    	    // Column order is the contract with ServerRecordImportTask: address, name, quality,
    	    // viewonly, id, username, password.
    	    final String[] colNames = {"1", "2", "3", "4", "5", "6", "7"};
    	    final MatrixCursor specialEntries = new MatrixCursor(colNames);
    	    specialEntries.moveToFirst();
    	    final DesEncrypter en13  = new DesEncrypter();
    	    if (entries13.moveToFirst()) {
    	    	while (!entries13.isAfterLast()) {
	    	    	String userName = null;
	    	    	String password = null;
	    	    	// Credentials are found by a linear scan for each entry, so the work grows
	    	    	// with entries times credentials.
	    	    	creds13.moveToFirst();
	    	    	while (!creds13.isAfterLast()) {
	    	    		if (creds13.getInt(0) == entries13.getInt(4)) {
	    	    			userName = creds13.getString(1);
	    	    			final byte[] encPwd = creds13.getBlob(2);
	    	    			if (encPwd != null) {
	    	    				// Decrypted passwords are kept only in memory, in the cursor
	    	    				// handed to the import task.
	    	    				password = en13.decrypt(encPwd);
	    	    			}
	    	    			break;
	    	    		}
	    	    		creds13.moveToNext();
	    	    	}
	    	    	final String name = entries13.getString(1);
					final String address = entries13.getString(0);
	    	    	final Object[] row = {
    	    				(address != null) ? address : "",
    	    				TextUtils.isEmpty(name) ? null : name,
    	    				entries13.getInt(2),
    	    				entries13.getString(3),
    	    				entries13.getString(4),
    	    				userName,
    	    				password
	    	    	};
	    	    	specialEntries.addRow(row);
    	    		entries13.moveToNext();
    	    	}
    	    }
    	    // Hand the collected rows over to SyncMgr and wait for it.
    	    specialEntries.moveToFirst();
    	    final CountDownLatch latch13 = new CountDownLatch(1);
    	    JniThreadHelper.runOnMainThread(new ServerRecordImportTask(this, specialEntries, latch13));
    	    try {
    	    	// Blocks until the import task counts down, which it does even when there are no
    	    	// rows.
    	    	latch13.await();
    	    } catch (final InterruptedException ex) {
    	    	Thread.currentThread().interrupt();
    	    	throw new RuntimeException(ex);
    	    }
    	    finally {
    	    	entries13.close();
    	    	creds13.close();
    	    }
    	    // Both tables are dropped only after the import has finished.
    	    db.execSQL("DROP TABLE entries;");
    	    db.execSQL("DROP TABLE credentials;");
    	    return true;
        default:
    		LogUtils.log(10, "AddressBookProvider", String.format("Unexpected upgrade version, %d", oldVer));
    		return false;
    	}
    }

    // Loads a preview bitmap from the app's private files.
    Bitmap loadBitmap(final String fileName) {
    	try {
    		// The stream is closed once the bitmap has been decoded.
    		final FileInputStream fis = context.openFileInput(fileName);
    		Bitmap bm = null;
    		try {
    			bm = BitmapFactory.decodeStream(fis);
    		} finally {
    			try {
    				fis.close();
    			} catch (final IOException ex) {
    				LogUtils.log(10, "AddressBookProvider", "IOException closing bitmap file: " + fileName);
    			}
    		}
    		return bm;
    	}
    	catch (final FileNotFoundException ex) {
    		LogUtils.log(10, "AddressBookProvider", "Bitmap file not found: " + fileName);
            return null;
    	}
    }

    // Writes the preview blob in column destCol of the entry with the given
    // id to the private file "<id><extension>".
    private void copyPreviewBlob(final SQLiteDatabase db, final int id, final int destCol,
                                 final String extension, final String[] fields) {
        // A preview that cannot be read is logged and skipped, so one bad row does not stop the
        // upgrade.
        final String idText = Integer.toString(id);
        final String quotedId = SqlHelper.sql92quote(idText);
        final Cursor c = db.query("entries",                         // From Entries
                     fields,                                          // Specific columns
                     String.format("(%s IS NOT NULL  AND  " +
                                   "%s IS NOT NULL  AND  " +
                                   "%s = %s)",
                                   "_id", quotedId,
                                   "_id", quotedId),                      // Where
                     null,                                            // selectionArgs
                     null,                                            // groupBy
                     null,                                            // having
                     null);                                           // orderBy
        BufferedOutputStream outStream = null;
        try {
            c.moveToFirst();
            final byte[] imageData = c.getBlob(destCol);
            // An existing file with the same name is overwritten.
            outStream = new BufferedOutputStream(context.openFileOutput(id + extension, Context.MODE_PRIVATE));
            outStream.write(imageData);
        } catch (final Exception ex) {
            LogUtils.log(10, "AddressBookProvider", "Exception while upgrading db: " + ex);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (final IOException ex) {
                    LogUtils.log(10, "AddressBookProvider", String.format("IOException when upgrading db, ID [%d]", id));
                }
            }
            if (c != null)
                c.close();
        }
    }

	// Assumes a transaction is open: commits it, attaches the credentials
	// database and then begins a new transaction.
	private void attachCredentialsDb(final SQLiteDatabase db) {
		// The caller must hold an open transaction; endTransaction without one throws.
		db.setTransactionSuccessful();
		db.endTransaction();
		final File dbFile = context.getDatabasePath("credentials.db");
		// create if necessary
		final SQLiteDatabase cdb = context.openOrCreateDatabase("credentials.db", Context.MODE_PRIVATE, null);
		db.execSQL("ATTACH DATABASE '" + dbFile + "' AS credentials");
		db.execSQL("CREATE TABLE IF NOT EXISTS credentials.credentials (_id INTEGER PRIMARY KEY," +
				   "username TEXT," +
				   "password BLOB" +
			       ");");
		cdb.close();
		// Lets step 13 skip a second ATTACH under the same alias, which would fail.
		credentialsAttached = true;
		db.beginTransaction();
	}
}
