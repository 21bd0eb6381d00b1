/*
 * Keeps the address book's "hosted" entries in step with a discovery SDK, running as an Android
 * service that clients reach through a local binder. Entity callbacks fetch each entity's name,
 * command and presence, then post the database write to the main-thread handler. Discoverer state
 * callbacks are also posted, and they end in setState, which notifies registered observers and
 * marks hosted entries undiscovered on STOPPED or an error state. A binding count and a delayed
 * watchdog stop the service about five seconds after the last client unbinds. Signing out clears
 * the stored credentials and stops discovery, and the next state the discoverer reports then
 * deletes the hosted entries.
 */
package com.lantarex.viewer.android.framework;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lantarex.discoverysdk.VNCDiscoverer;
import com.lantarex.discoverysdk.VNCDiscovererListener;
import com.lantarex.discoverysdk.VNCDiscoverySDK;
import com.lantarex.discoverysdk.VNCDiscoverySDKException;
import com.lantarex.discoverysdk.VNCDiscoverySDKLogListener;
import com.lantarex.discoverysdk.VNCEntity;
import com.lantarex.discoverysdk.VNCEntityListener;
import com.lantarex.viewer.android.data.AddressBook;
import com.lantarex.viewer.android.data.AddressBookEntry;
import com.lantarex.viewer.android.utility.SqlHelper;

import java.util.HashSet;
import java.util.Set;

public class HostedDiscovererService extends Service implements
		VNCDiscovererListener, VNCDiscoverySDKLogListener, VNCEntityListener {
	/**
	 * Service lifecycle as seen by observers; STOPPED, NETWORK_ERR and OTHER_ERR all cause hosted
	 * entries to be marked undiscovered.
	 */
	public enum STATE {
		STARTED, STARTING, STOPPED, NETWORK_ERR, OTHER_ERR
	}
	
	public static final String TAG = "HostedDiscovererService";
	/**
	 * Columns read by getEntityByName; the AddressBookEntry built from that cursor relies on these
	 * rows.
	 */
	public static final String[] PROJECTION = { "_id", "address",
			"name", "title", "small_preview",
			"large_preview", "username", "presence",
			"vnccmd", "discoverer" };
	
	private VNCDiscoverer mVncDiscoverer;
	/**
	 * Number of live bindings; onUnbind never lets it go below zero, and the watchdog stops the
	 * service only when it is exactly zero.
	 */
	protected int refCount = 0;
	private Handler mHandler = new Handler();
	private Set<HostedDiscovererServiceStateObserver> mStateObservers = new HashSet<HostedDiscovererServiceStateObserver>();
	/**
	 * Set by signOut and consumed by the next setStateFromDiscoverer call, which then deletes
	 * hosted entries.
	 */
	private boolean mIsSigningOut = false;
	private ConnectivityReceiver mConnectivityReceiver = null;
	/**
	 * At most one pending watchdog exists; onBind and onUnbind cancel it before doing anything
	 * else.
	 */
	private Watchdog mWatchdog = null;
	
	public void registerObserver(HostedDiscovererServiceStateObserver observer) {
		mStateObservers.add(observer);
	}

	public void removeObserver(HostedDiscovererServiceStateObserver observer) {
		if (mStateObservers.contains(observer)) {
			mStateObservers.remove(observer);
		}
	}

	public interface HostedDiscovererServiceStateObserver {
		public void stateChanged(STATE newState);
	}
	
	/**
	 * Starts as STOPPED, so the connectivity receiver does not restart discovery until the state
	 * has moved away from STOPPED.
	 */
	private STATE mState = STATE.STOPPED;
	
	public STATE getState() {
		return mState;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		
		VNCDiscoverySDK.initSDK(this, 100);
		
		// Register listener for connectivity changes
		mConnectivityReceiver = new ConnectivityReceiver();
		registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Observers are cleared before setState, so none of them hears this final STOPPED. The
		// hosted entries are still marked undiscovered if the state was different.
		VNCDiscoverySDK.destroySDK(null);
		mVncDiscoverer = null;
		mStateObservers.clear();
		setState(STATE.STOPPED);
		unregisterReceiver(mConnectivityReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");

		// Start discovery only if a network is available
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Service.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()) {
			startHostedDiscoverer();
		} else {
			// Without a network, no start is attempted and observers see NETWORK_ERR. The
			// connectivity receiver can later retry from that state.
			setState(STATE.NETWORK_ERR);
		}
		// Not sticky
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		// onUnbind returns true, so the system calls onRebind for returning clients; routing it
		// through onBind keeps refCount and the watchdog consistent.
		onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (refCount > 0) {
			--refCount;
		}
		Log.d(TAG, "onUnbind refCount: " + refCount);
		
		if (mWatchdog != null) {
			mWatchdog.cancel();
			mWatchdog = null;
		}
		// Schedules a shutdown check 5000 ms later. A bind within that window cancels it, so a
		// quick unbind and rebind keeps the service alive.
		if (refCount < 1) {
			mWatchdog = new Watchdog();
			mHandler.postDelayed(mWatchdog, 5000);
		}
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (mWatchdog != null) {
			mWatchdog.cancel();
			mWatchdog = null;
		}
		++refCount;
		Log.d(TAG, "onBind refCount: " + refCount);
		return mBinder;
	}

	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public HostedDiscovererService getService() {
			return HostedDiscovererService.this;
		}
	}

	@Override
	public void started(VNCDiscoverer vncDiscoverer, int status) {
		Log.d(TAG, "CB: Started");
	}

	@Override
	public void stopped(VNCDiscoverer vncDiscoverer, int err) {
		Log.d(TAG, "CB: Stopped (" + err + ")");

		// Maps the SDK stop code to a state: 0, 8 and 65536 give STOPPED, 65556 gives NETWORK_ERR,
		// and any other code, e.g. 3, gives OTHER_ERR.
		switch (err) {
		case 0:
		case 8:
		case 65536:
			setStateFromDiscoverer(STATE.STOPPED);
			break;

		case 65556:
			setStateFromDiscoverer(STATE.NETWORK_ERR);
			break;

		default:
			setStateFromDiscoverer(STATE.OTHER_ERR);
			break;
		}
	}

	@Override
	public void entityAppeared(VNCDiscoverer vncDiscoverer, VNCEntity vncEntity) {
		Log.d(TAG, "CB: entityAppeared");
		// Removing before adding keeps this service registered only once if the same entity
		// appears again.
		vncEntity.removeListener(this);
		vncEntity.addListener(this);
		updateEntity(vncEntity);
	}

	@Override
	public void statusUpdate(VNCDiscoverer vncDiscoverer, int status) {
		// Only status 1 moves the service to STARTED; other status values are ignored here.
		if (status == 1) {
			setStateFromDiscoverer(STATE.STARTED);
		}
	}

	@Override
	public void log(String facility, int level, String message) {
		Log.v(TAG, facility + ": " + message);
	}

	@Override
	public void changed(VNCEntity vncEntity, String attributeId) {
		Log.d(TAG, "CB: changed, desc: " + attributeId);
		updateEntity(vncEntity);
	}

	@Override
	public void disappeared(VNCEntity vncEntity) {
		Log.d(TAG, "CB: disappeared");
	}
	
	//-----------------------------------------------------------------------------------
	@SuppressLint("NewApi")
	public void startHostedDiscoverer() {
	}
	
	public void stopHostedDiscoverer() {
		Log.d(TAG, "stopHostedDiscoverer");
		if (mVncDiscoverer != null)
			mVncDiscoverer.stop();
		setState(STATE.STOPPED);
	}
	
	public boolean haveCloudAccountDetails() {
		return haveCloudAccountDetails(this);
	}
	
	public static boolean haveCloudAccountDetails(Context ctx) {
		if (ctx != null) {
			SharedPreferences prefs = ctx.getSharedPreferences("HostedLogin", Context.MODE_PRIVATE);
			// Both the "pid" and "ppwd" keys must be present; a null context or either key missing
			// yields false.
			if (prefs != null && prefs.contains("pid") && prefs.contains("ppwd"))
				return true;
		}
		
		return false;
	}
	
	private void setState(STATE state) {
		Log.d(TAG, "setState was: " + mState.toString() + " is: " + state.toString());
		
		// Repeating the current state does nothing beyond logging, so observers and the database
		// see each transition once.
		if (state != mState) {
			mState = state;
			
			Log.d(TAG, "Notifying observers (" + mStateObservers.size() + ") of state change");
			for (HostedDiscovererServiceStateObserver observer : mStateObservers) {
				observer.stateChanged(state);
			}
			
			// Observers are notified before this database update runs, so they may still read
			// entries with the old presence.
			switch (mState) {
			case NETWORK_ERR:
			case OTHER_ERR:
			case STOPPED:
				setAllEntriesToUndiscovered();
				break;
			default:
				break;
			}
		}
	}
	
	private void setAllEntriesToUndiscovered() {
		Log.d(TAG, "Setting all entries to undiscovered");
		ContentValues values = new ContentValues();
		values.put("presence", "UNDISCOVERED");
		// Only entries from the 'hosted' discoverer are affected
		String whereClause = SqlHelper.sqlColumnEquals("discoverer", "hosted");
		getContentResolver()
				.update(AddressBook.Entries.CONTENT_URI, values, whereClause, null);
	}
	
	public void signOut() {
		// Flag that we're signing out. This will cause hosted entries to be
		// removed from the address book once the discoverer reports its state.
		mIsSigningOut = true;
		removeCredentials();
		stopHostedDiscoverer();
	}
	
	public void removeHostedAddressBookEntries() {
		String columnEquals = SqlHelper.sqlColumnEquals("discoverer", "hosted");
		getContentResolver()
			.delete(AddressBook.Entries.CONTENT_URI, columnEquals, null);
	}

	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "Received connectivity intent");
			
			Bundle extras = intent.getExtras();
			// Treats the broadcast as connected unless it carries the no-connectivity extra.
			boolean connected = !extras.containsKey(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
			// A restart is attempted only when the service is not STOPPED, so a deliberate stop or
			// sign-out is not undone by a network change.
			if (getState() != STATE.STOPPED && connected) {
				startHostedDiscoverer();
			}
		}
	}
	
	private void setStateFromDiscoverer(final STATE state) {
		// Make 'signing out' status locally cached - if it's necessary to
		// clear entities then we need to know this once the delegated runnable
		// is executed on the main thread.
		final boolean signingOut = mIsSigningOut;
		if (mIsSigningOut) {
			mIsSigningOut = false;
		}
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (signingOut) {
					removeHostedAddressBookEntries();
				}
				setState(state);
			}
		});
	}

	/**
	 * Explicit Runnable implementation that updates the address book in
	 * response to a change in LantaRex SDK state
	 *
	 */
	class UpdateEntityInDatabase implements Runnable {
		String friendlyName;
		String cmd;
		String presence;
		
		UpdateEntityInDatabase(String friendlyName, String cmd, String presence) {
			this.friendlyName = friendlyName;
			this.cmd = cmd;
			this.presence = presence;
		}
		
		@Override
		public void run() {
			// Any entity update implies discovery is running, so the state is promoted to STARTED
			// before the database write.
			setState(STATE.STARTED);
			
			Cursor entriesCursor = null;
			AddressBookEntry entry = null;
			try {
				entriesCursor = getEntityByName(friendlyName);
				Uri uri;
	
				// The first row matching this name among hosted entries is reused, so duplicates
				// by name are updated through one entry only.
				if (entriesCursor.getCount() != 0) {
					Log.i(TAG, String.format("Updating %s in list (presence %s)", friendlyName, presence));
					entriesCursor.moveToFirst();
					entry = new AddressBookEntry(HostedDiscovererService.this, entriesCursor);
					// Keep the stored presence when the new one is unknown
					if (presence.equals("Unknown")) {
						presence = entry.getPresence();
					}
				} else {
					Log.i(TAG, String.format("Adding %s to list", friendlyName));
					// A new row is inserted empty and then queried, so the setters below fill
					// every field, with name and address both set to the friendly name.
					uri = HostedDiscovererService.this.getContentResolver().insert(
							AddressBook.Entries.CONTENT_URI, null);
					entry = new AddressBookEntry(HostedDiscovererService.this, uri);
					entry.query();
				}
				
				// Set presence, vncCmd, etc
				entry.setAddress(friendlyName).setName(friendlyName).setDiscoverer("hosted")
						.setPresence(presence).setVncCmd(cmd).save();
			} catch (Exception e) {
				Log.d(TAG, String.format("Exception %s", e.getMessage()));
				e.printStackTrace();
			} finally {
				if (entriesCursor != null) {
					entriesCursor.close();
				}
				
				if (entry != null) {
					entry.close();
				}
			}
		}
	}

	/**
	 * Update the address book in response to a discovery result from the VNC
	 * SDK. The address book update is implemented as a separate Runnable posted
	 * to the main thread.
	 */
	void updateEntity(VNCEntity vncEntity) {
		Log.d(TAG, "updateEntity");

		String name;
		String vnccmd;
		String presence;
		// Each fetch waits up to 2000 ms, so one update can block the calling thread for about six
		// seconds. If any fetch throws, the whole update is skipped.
		try {
			// Prefer to have all 'human-readable' data available in the native 
			// unsynchronized callback.			
			name = vncEntity.fetchValueBlocking("name", 2000);
			vnccmd = vncEntity.fetchValueBlocking("vnccmd", 2000);
			presence = vncEntity.fetchValueBlocking("presence", 2000);

			Log.d(TAG, "name: " + name + " presence: " + presence);
		} catch (VNCDiscoverySDKException err) {
			Log.w(TAG, "Unable to get entity details: " + err.toString(), err);
			return;
		}

		try {
			// Further UI work happens on the main thread
			mHandler.post(new UpdateEntityInDatabase(name, vnccmd, presence));
		} catch (Exception e) {
			Log.d(TAG, String.format("Exception %s", e.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Matches on discoverer "hosted" and the exact name, sorted case-insensitively by title; the
	 * caller must close the returned cursor.
	 */
	Cursor getEntityByName(String name) {
		return getContentResolver().query(
				AddressBook.Entries.CONTENT_URI,
				PROJECTION,
				SqlHelper.sqlColumnEquals("discoverer", "hosted") + " AND "
						+ SqlHelper.sqlColumnEquals("name", name), null,
				"LOWER(title) ASC");
	}

	public void removeCredentials() {
		removeCredentials(this);
	}
	
	public static void removeCredentials(Context context) {
		// Delete the stored shared prefs
		SharedPreferences creds = context.getSharedPreferences("HostedLogin", Context.MODE_PRIVATE);
		SharedPreferences.Editor credEditor = creds.edit();

		credEditor.remove("pid");
		credEditor.remove("ppwd");

		// commit writes synchronously, so haveCloudAccountDetails returns false as soon as this
		// returns.
		credEditor.commit();
	}
	
	private class Watchdog implements Runnable {
		/**
		 * Cancelling flips this flag instead of removing the posted callback, so a cancelled
		 * watchdog still runs but does nothing.
		 */
		boolean mIsValid = true;
		
		@Override
		public void run() {
			if (mIsValid) {
				// refCount is checked again when the watchdog fires, so a bind made after this
				// watchdog was scheduled keeps the service running.
				if (refCount == 0) {
					Log.d(TAG, "Closing after no activity has bound to service");
					stopSelf();
				}
			}
		}

		public void cancel() {
			mIsValid = false;
		}
		
	}
}
