/*
 * Turns rows gathered from the old address book into server records, saves them all through
 * SyncMgr, then signals the waiting thread. Each row's columns are read by position: address,
 * name, quality, view-only flag, id, user name and password. The large preview file named after
 * the id becomes the record's thumbnail, and both preview files are deleted after the save.
 */
package com.lantarex.viewer.android.model;

import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lantarex.vncviewer.jni.IdBindings;
import com.lantarex.vncviewer.jni.PasswordStoreBindings;
import com.lantarex.vncviewer.jni.ServerRecBindings;
import com.lantarex.vncviewer.jni.ServerRecs;
import com.lantarex.vncviewer.jni.SyncMgrBindings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class ServerRecordImportTask implements Runnable {

	ServerRecordImportTask(final AddressBookDatabase helper, final MatrixCursor mc, final CountDownLatch latch) {
		this.helper = helper;
		rows = mc;
		this.latch = latch;
	}

	final AddressBookDatabase helper;
	final MatrixCursor rows;
	final CountDownLatch latch;

	@Override
	public final void run() {
	    final ServerRecs serverRecords = new ServerRecs();
	    final List<String> fileName = new ArrayList<String>();
		if (rows.moveToFirst()) {
        	while (!rows.isAfterLast()) {
    	    	final String address = rows.getString(0);
    	    	final String friendlyName = rows.getString(1);
    	    	final int picture_quality = rows.getInt(2);
    	    	final int view_only = rows.getInt(3);
    	    	final int id = rows.getInt(4);
    	    	final String username = rows.getString(5);
    	    	final String password = rows.getString(6);
    	    	final ServerRecBindings sr = new ServerRecBindings();
    	    	// The Uuid is ensured first because any saved password is stored under the
    	    	// record's Uuid property.
    	    	sr.ensureUuid();
    	    	if (address != null)
    	    		sr.setProperty("Host", address);
    	    	sr.setProperty("FriendlyName", friendlyName);
    	    	sr.setProperty("Quality", QualityMapper.toPropertyValue(picture_quality));
    	    	sr.setProperty("ViewOnly", (view_only == 1) ? "1" : "0");
    	    	// Only store the identity if one is known for the address.
    	    	final String identityBlob = IdBindings.getFullIdentity(address);
				if (!TextUtils.isEmpty(identityBlob))
					sr.setProperty("Identity", identityBlob);
				// File names are the row id plus a size suffix, matching the names copyPreviewBlob
				// wrote, e.g. id 7 gives "7" followed by the small or large suffix.
				final String smallPrev = id + AddressBookProvider.sizeSmall;
				final String largePrev = id + AddressBookProvider.sizeLarge;
				final Bitmap prev = helper.loadBitmap(largePrev);
				// don't bother with small
				if (prev != null)
					sr.setThumb(prev);
				fileName.add(smallPrev);
				fileName.add(largePrev);
				if (username != null) {
					sr.setProperty("UserName", username);
    	    	}
				if (password != null) {
					// The password goes to the password store instead of a record property, and
					// the record is marked to remember it.
					PasswordStoreBindings.save(sr.getProperty("Uuid"), password);
					sr.setRememberPassword(true);
    	    	}
				serverRecords.add(sr);
        		rows.moveToNext();
    		}
			SyncMgrBindings.saveAll(serverRecords);
			AddressBookCache.getInstance(helper.context).serverEntriesChanged();
			// and delete the preview files
			for (final String file : fileName) {
	    		helper.context.deleteFile(file);
	    	}
		}
		// This is reached even when there are no rows, so the thread waiting on the latch always
		// resumes.
		latch.countDown();
	}
}
