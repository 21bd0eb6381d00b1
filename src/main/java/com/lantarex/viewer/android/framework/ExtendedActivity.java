package com.lantarex.viewer.android.framework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lantarex.viewer.android.Application;
import com.lantarex.viewer.android.input.KeyboardManager;
import com.lantarex.viewer.android.input.KeyboardObserver;
import com.lantarex.viewer.android.utility.Configuration;
import com.lantarex.viewer.android.utility.MemoryTracker;
import com.lantarex.viewer.android.utility.Profiler;
import com.lantarex.viewer.android.utility.ProfilerFactory;

/**
 * Base class for Activities in this Application. This implementation is based on the
 * Sherlock ActionBar library.
 */
public abstract class ExtendedActivity extends SherlockFragmentActivity
						implements FinishReceiverActivity, 
									KeyboardObserver, 
									ServiceConnection, 
									MemoryTracker.TrackedInstance {

	/** Logging tag for this class */
	private static final String TAG = "ExtendedActivity";
	
	/** Handler for the UI thread, used for posting Runnable actions */
	private Handler mHandler = new Handler();
	
	/** Saved instance state */
	private Bundle mSavedInstanceState;
	
	/** Reference to the hosted service */
	protected HostedDiscovererService mHostedDiscovererService;
	
	/** Represents the binding state to the hosted discoverer service */
	private boolean mIsBound;
	
	/** Provides memory tracking */
	static {
		// Runs once when the class is loaded, before any subclass instance exists, so the tracker
		// is ready before the first registerInstance call in onCreate.
		Application.initMemoryTracker();
	}
	
	/** Profiler instance */
	private static final Profiler sProfiler = ProfilerFactory.createInstance();

	/**
	 * Reference to the profiler.
	 * 
	 * @return the shared profiler
	 */
	private static Profiler getProfiler() {
		// The profiler is static, so all activities share one instance and it is reference counted
		// across them.
		return sProfiler;
	}
	
	/**
	 * Method to handle clicks for the Up action button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		// This ID represents the Home or Up button.
		case android.R.id.home:
			// Pressing 'up' simply finishes the Activity, mimicking the
			// Android back key.
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Profiler profiler = getProfiler();
		int refs = profiler.addReference();
		// Only the first activity to be created starts the profiler, and it stops itself after
		// 120000 ms (two minutes) even if activities remain alive.
		if(refs == 1) {
			// first time through only
			profiler.start();
			profiler.stopAfterTimeout(120000L);
		}

		/* Add this instance to the tracked list */
		MemoryTracker.registerInstance(this);
		
		// The action bar can be null (for example with a theme that has no action bar), so Up is
		// enabled only when one exists.
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept rather than applied here, so it can be handed to onDeferredRestoreInstanceState
		// after the resume chain has finished.
		mSavedInstanceState = savedInstanceState;
	}

	/**
	 * Post a runnable to the UI handler.
	 */
	private void enqueueDeferredRestoreInstanceState() {
		// Posting defers the work until after onResume returns, including the parts subclasses run
		// after calling super.onResume().
		mHandler.post(new Runnable() {
			public void run() {
				/*
				 * Parse any saved instance state (after sub-classes have had their onResume completed).
				 */
				if (mSavedInstanceState != null) {
					onDeferredRestoreInstanceState(mSavedInstanceState);
					// Cleared after one use, so later resumes do not restore the same state again.
					mSavedInstanceState = null;
				}
			}
		});
	}

	/**
	 * Called when an Activity is created so they can parse saved instance state so they can restore
	 * the Activity to it's former state.
	 * 
	 * @param savedInstanceState
	 */
	protected void onDeferredRestoreInstanceState(Bundle savedInstanceState) {
		// Override in sub-class, if needed.
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard manager is bound to this activity only while it is in the foreground;
		// onPause undoes both steps in reverse order.
		KeyboardManager.getInstance().setActivity(this).registerObserver(this);
		enqueueDeferredRestoreInstanceState();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		// Unregistered before super.onPause so no keyboard callback reaches this activity once it
		// is paused.
		KeyboardManager.getInstance().unregisterObserver(this).clearActivity();
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Profiler profiler = getProfiler();
		int refs = profiler.removeReference();
		// The profiler stops only when the last activity using it is destroyed, balancing the
		// addReference in onCreate.
		if(refs == 0) {
			profiler.stop();			
		}
	}
	
	/**
	 * Convenience method to get the tag for the sub-class of ExtendedActivity.
	 * Sub-classes must implement this.
	 * @return	Tag for the class
	 */
	protected abstract String getTag();
	
	/**
	 * Pre-Android 2.0 compatibility method for handle key presses.  In pre-API 5 versions of Android,
	 * the back key is routed to onBackPressed() from here.
	 * 
	 * Subclasses will need to override onBackPressed() to catch this.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean callSuper = true;

		// On API levels below 5, onBackPressed is not called by the framework, so the first back
		// key press is sent there by hand. Repeat events are ignored so that holding the key does
		// not call it more than once.
		if (Build.VERSION.SDK_INT < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
				callSuper = false;
			}
		}
		
		// Every key that is not a handled back press still goes to the default handling.
		if (callSuper) {
			callSuper = super.onKeyDown(keyCode, event);
		}

		return callSuper;
	}

	/**
	 * Sub-classes must implement this to handle the back key.
	 */
	@Override
	public abstract void onBackPressed();

	/**
	 * Whether the device has a menu button.
	 * @return true if a menu button is present
	 */
	public boolean hasMenuButton() {
		return Configuration.hasMenuButton(this);
	}

	/** Determine the appropriate interface style to use based on our current Device */
	public int interfaceStyle() {
		return Configuration.interfaceStyle(this);
	}

	/**
	 * Kind of device this Activity runs on.
	 * 
	 * This is a public wrapper around the utility method.
	 */
	public int deviceKind() {
		return Configuration.deviceKind(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lantarex.viewer.android.input.KeyboardObserver#onKeyboardStateChanged
	 * (int)
	 */
	@Override
	public void onKeyboardStateChanged(int state) {
		// Override in sub-classes, as required.
	}

	/**
	 * Helper to get the bounds of an Activity.
	 * 
	 * @return the bounds of the decor view
	 */
	public Rect getBounds() {
		View view = this.getWindow().getDecorView();
		// The values are relative to the decor view's parent, so they describe its laid-out frame
		// and not screen coordinates.
		Rect frame = new Rect( view.getLeft(),
				view.getTop(),
				view.getRight(),
				view.getBottom() );

		return frame;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName,
	 *      android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Log.d(TAG, "onServiceConnected");
		// This cast only works for a binder from a service in this process, which is the case for
		// the local service bound in doBindService.
		mHostedDiscovererService = ((HostedDiscovererService.LocalBinder) service).getService();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.ServiceConnection#onServiceDisconnected(android.content
	 * .ComponentName)
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
		Log.d(TAG, "onServiceDisconnected");
		// Called only when the service is lost unexpectedly. A normal unbind does not call it, so
		// the reference stays set after doUnbindService.
		mHostedDiscovererService = null;
	}

	protected void doBindService() {
		Log.d(TAG, "binding to service");
		bindService(new Intent(this, HostedDiscovererService.class), this, BIND_AUTO_CREATE);
		// Set whatever bindService returns, so doUnbindService will still call unbindService even
		// if the bind failed.
		mIsBound = true;
	}

	protected void doUnbindService() {
		// Guards against unbinding twice, which would make unbindService throw
		// IllegalArgumentException.
		if (mIsBound) {
			Log.d(TAG, "unbinding from service");
			unbindService(this);
			mIsBound = false;
		}
	}
	
	public HostedDiscovererService getHostedDiscovererService() {
		return mHostedDiscovererService;
	}
}
