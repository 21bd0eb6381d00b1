package com.lantarex.viewer.android.input;

import com.lantarex.viewer.android.utility.CircularBuffer;
import com.lantarex.viewer.android.utility.Impulse;

/**
 * <p>
 * Tracks mouse movements and accelerates them according to their speed. Delivers the event to MouseListener.
 * </p>
 * 
 */
public class AccelerationManager {

	private final CircularBuffer<Impulse> mImpulses;

	private final TouchParameters mTouchParameters;

	private MouseListener mListener;

	/**
	 * Constructor creates new instance of Acceleration manager and initiates
	 * impulse collection.
	 */
	public AccelerationManager(final MouseListener listener, final TouchParameters touchParameters) {
		mListener = listener;
		mTouchParameters = touchParameters;
		// The buffer holds as many impulses as the acceleration parameters require, so it reports
		// full at exactly that size.
		mImpulses = new CircularBuffer<Impulse>(mTouchParameters.getAccelerationImpulsesBufferSize());
	}

	/**
	 * Adds a delta for X and Y coordinates and a related timestamp
	 * @param deltaX the X delta in pixels
	 * @param deltaY the Y delta in pixels
	 * @param timestamp the time the delta occurred
	 */
	public void addDelta(final float deltaX, final float deltaY, final long timestamp) {
		final Impulse impulse = new Impulse(deltaX, deltaY, timestamp);
		mImpulses.add(impulse);
		onMouseMove(deltaX, deltaY);
	}
	
	/**
	 * <p>
	 * Calculates the acceleration coefficient from the two oldest entries
	 * of the impulse buffer once it is full, otherwise returns the base coefficient.
	 * </p>
	 * 
	 * @return Acceleration coefficient.
	 */
	private float getAccelerationCoefficient() {
		float accelerationCoefficient = mTouchParameters.getAccelerationBaseCoefficient();
		final float reducedAccelerationCoefficient = mTouchParameters
				.getAccelerationBaseCoefficient();
		int impulsesBufferSize = mTouchParameters.getAccelerationImpulsesBufferSize();
	
		// Runs only on a full buffer. It removes the two oldest impulses, so the next full buffer
		// takes at least two more deltas.
		if (mImpulses.size() == impulsesBufferSize) {
			Impulse impulseA = mImpulses.remove();
			Impulse impulseB = mImpulses.remove();
			// The impulse fields are the per-event deltas, so this is the change in delta between
			// two samples. For example (3,4) then (6,8) gives a distance of 5.
			float deltaX = Math.abs(impulseB.x - impulseA.x);
			float deltaY = Math.abs(impulseB.y - impulseA.y);
			float distance = (float) Math.sqrt(Math.pow(deltaX, 2.0) + Math.pow(deltaY, 2.0));
			// If the two timestamps are equal, duration is zero and speed becomes infinite, or zero
			// for zero distance. An infinite result is clamped to the maximum coefficient below.
			float duration = Math.abs(impulseB.timestamp - impulseA.timestamp);
			float speed = (distance == 0f) ? 0f : distance / duration;
			// raise to exponent
			float exponent = mTouchParameters.getAccelerationExponent();
			// With a base of 1, an exponent of 2 and a speed of 0.5, the result is (1 + 0.5)^2 =
			// 2.25, which is then clamped to the range from base to max.
			accelerationCoefficient = (float) Math.pow(Math.sqrt(reducedAccelerationCoefficient)
					+ speed, exponent);
			if (accelerationCoefficient < reducedAccelerationCoefficient) {
				accelerationCoefficient = reducedAccelerationCoefficient;
			} else if (accelerationCoefficient > mTouchParameters
					.getAccelerationMaxCoefficient()) {
				accelerationCoefficient = mTouchParameters
						.getAccelerationMaxCoefficient();
			}
		}
		return accelerationCoefficient;
	}

	
	/**
	 * Applies acceleration to mouse moves.
	 * @param mouseDeltaX the mouse delta in X direction
	 * @param mouseDeltaY the mouse delta in Y direction
	 */
	private void onMouseMove(final float mouseDeltaX, final float mouseDeltaY) {
		float multiplier = getAccelerationCoefficient();
		if (mListener != null) {
			// Both axes are scaled by the same factor, so the direction of movement is kept.
			mListener.onMouseMove(mouseDeltaX * multiplier, mouseDeltaY * multiplier);
		}
	}
}
