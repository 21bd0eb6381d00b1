/*
 * Coalesces render requests for a GLSurfaceView. scheduleRender only sets a flag. A Timer thread
 * checks the flag every 100 ms and calls requestRender at most once per tick.
 */
package com.lantarex.viewer.android.widget.scroll;

import android.opengl.GLSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

public class RenderTick {
	
	private static final int RATE = 100;
	private static final int FPS = 10;
	
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask;
	private GLSurfaceView mRenderer;
	private boolean mRequiresRender;
	
	public RenderTick(GLSurfaceView r) {
		mRenderer = r;
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				tick();
			}
		};
		
		mTimer.scheduleAtFixedRate(mTimerTask, RATE, RATE);
	}
		
	protected synchronized void tick() {
		if( mRequiresRender ) {
			mRenderer.requestRender();
			mRequiresRender = false;
		}
	}
	
	protected synchronized void scheduleRender() {
		mRequiresRender = true;
	}
	
	public void cancel() {
		// The null check makes repeated calls harmless. A cancelled Timer cannot be rescheduled,
		// so the object is single-use.
		if( mTimerTask != null ) {
			mTimerTask.cancel();
			mTimerTask = null;
			mTimer.purge();
			mTimer.cancel();
		}
	}
}
