/*
 * Turns a run of movement deltas into a coasting motion. addDelta sums the deltas and records each
 * one as a timed impulse. startPreemptableDeceleration schedules start after a configured delay,
 * and any later addDelta cancels that pending start. start derives a direction and a speed from
 * two recorded impulses. A repeating 40 ms action then sends ever smaller moves to the
 * MouseListener until the speed drops to the minimum.
 */
package com.lantarex.viewer.android.input;

import com.lantarex.viewer.android.utility.CancelableAction;
import com.lantarex.viewer.android.utility.CircularBuffer;
import com.lantarex.viewer.android.utility.Impulse;

/**
 * Manages momentum for mouse movement.
 */
public class MomentumManager {
	private static final int STATE_UNINITIALIZED = 0;
	private static final int STATE_PASS_THROUGH = 1;
	private static final int STATE_DECELERATING = 3;

	private final TouchParameters mTouchParameters;

	/**
	 * The state starts UNINITIALIZED so that the first addDelta resets. It returns to
	 * UNINITIALIZED when coasting ends.
	 */
	private int mState = STATE_UNINITIALIZED;

	private int count;
	private int nextId;
	private float currX, currY, vectX, vectY;
	private double velocity;

	private final CircularBuffer<Impulse> mLastImpulses;

	private CancelableAction mCancelableActionDeceleration = new CancelableAction();
	private CancelableAction mCancelableActionStart = new CancelableAction();

	private MouseListener mListener;

	public MomentumManager(MouseListener listener, TouchParameters touchParams) {
		mListener = listener;
		mTouchParameters = touchParams;
		mLastImpulses = new CircularBuffer<Impulse>(mTouchParameters
				.getMomentumNumSamples());
	}

	/**
	 * reset calls addDelta while the state is already PASS_THROUGH, so it does not recurse. The
	 * zero impulse leaves count and nextId at 1, and the impulse buffer is not emptied.
	 */
	protected synchronized void reset() {
		nextId = 0;
		count = 0;
		currX = 0.0f;
		currY = 0.0f;

		mState = STATE_PASS_THROUGH;
		addDelta(0.0f, 0.0f, 0);
	}

	public synchronized void startPreemptableDeceleration() {
		cancelDecelerationStartTimer();
		mCancelableActionStart.schedule(new Runnable() {
			@Override
			public void run() {
				decelerationStartTimerCallback();
			}
		}, mTouchParameters.getMomentumStartDelayMs());
	}

	public synchronized void addDelta(float x, float y, long timeMs) {
		cancelDecelerationStartTimer();
		// A delta that arrives while uninitialized or coasting stops the coast and begins a fresh
		// run.
		if (mState != STATE_PASS_THROUGH) {
			cancelDecelerationTimer();
			reset();
		}

		currX += x;
		currY += y;

		mLastImpulses.add(new Impulse(x, y, timeMs));
		int numSamples = mTouchParameters.getMomentumNumSamples();

		nextId++;
		nextId %= numSamples;

		if (count < numSamples) {
			count++;
		}
	}

	public void decelerationStartTimerCallback() {
		start();
	}

	private void cancelDecelerationStartTimer() {
		mCancelableActionStart.cancel();
	}

	private synchronized void start() {
		int numSamples = mTouchParameters.getMomentumNumSamples();
		// start does nothing unless the buffer holds exactly the configured number of samples.
		if (mLastImpulses.size() != numSamples) {
			return;
		}

		mState = STATE_DECELERATING;

		Impulse i1;
		Impulse i2;

		if (count == 0) {
			vectX = 0.0f;
			vectY = 0.0f;
			velocity = 0;
		} else {
			i1 = mLastImpulses.remove();
			i2 = mLastImpulses.remove();

			// The direction comes from the first removed impulse. For example, (3,4) has length 5
			// and gives the unit vector (0.6,0.8).
			float vx = i1.x;
			float vy = i1.y;
			double vlen = Math.sqrt((double) (vx * vx + vy * vy));

			if (vlen != 0.0) {
				vx /= vlen;
				vy /= vlen;
			}

			if (i1.timestamp == i2.timestamp) {
				velocity = 0.0;
			} else {
				double velocityMultiplier = mTouchParameters
						.getMomentumVelocityMultiplier();
				int maxVelocity = mTouchParameters.getMomentumMaxVelocity();
				// With multiplier 2, length 5 and timestamps of 100 and 110 ms, the speed is
				// 2*5/10 = 1.0 before clamping.
				velocity = velocityMultiplier * vlen
						/ (i2.timestamp - i1.timestamp);

				if (velocity > maxVelocity) {
					velocity = maxVelocity;
				}
			}

			vectX = vx;
			vectY = vy;
		}

		// A speed of zero or less schedules no ticks.
		if (velocity > 0.0) {
			scheduleDecelerationAction();
		}
	}

	protected void decelerationTimerCallback() {
		float currentX = (float) (vectX * velocity);
		float currentY = (float) (vectY * velocity);

		if (mListener != null) {
			mListener.onMouseMove(currentX, currentY);
		}

		int minVelocity = mTouchParameters.getMomentumMinVelocity();
		double decelerationFactor = mTouchParameters
				.getMomentumDecelerationFactor();
		// The speed shrinks by the same factor on every tick.
		velocity *= decelerationFactor;

		if (velocity <= minVelocity) {
			cancelDecelerationTimer();
			mState = STATE_UNINITIALIZED;
		} else {
			scheduleDecelerationAction();
		}
	}

	private void scheduleDecelerationAction() {
		mCancelableActionDeceleration.schedule(new Runnable() {
			@Override
			public void run() {
				decelerationTimerCallback();
			}
		}, 40);
	}

	private void cancelDecelerationTimer() {
		mCancelableActionDeceleration.cancel();
	}
}
