package com.lantarex.viewer.android.input;

import android.os.Handler;

import com.lantarex.viewer.android.input.touch.TouchListener;
import com.lantarex.viewer.android.utility.CircularBuffer;
import com.lantarex.viewer.android.utility.Graphics.Point;
import com.lantarex.viewer.android.widget.SizeListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Responsible for touch screen gesture detection.
 * It detects user attempts to scroll, zoom or issue mouse clicks.
 */
public class TouchManager implements TouchListener, SizeListener {
	private static final String TAG = "TouchManager";
	private MouseListener mMouseListener;

	/**
	 * Constants that describe the current state of a touch sequence.
	 */
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_ZOOM = 1;
	private static final int STATE_SCROLL = 2;
	private static final int STATE_BUMP_SCROLL = 3;

	private TimerTask mBumpScrollTask;
	private float mBumpScrollDeltaX = 0f;
	private float mBumpScrollDeltaY = 0f;
	private Handler mHandler = new Handler();

	private ScaleListener mScaleListener;
	private int mState;

	private int mScreenWidth;
	private int mScreenHeight;

	private float mLastZoomScale;

	/**
	 * mInitialAnchor denote the position of the pointer at touchBegan.
	 * For 1-finger mouse drags, [0] represents the position of said finger.
	 * For 2-finger scroll/zoom, [0] represents the position of the first finger and
	 * [1] represents the position of the second finger.
	 * These are used to determine if motion has exceeded thresholds to trigger a
	 * mouse drag / zoom / scroll.
	 */
	private Point[] mInitialAnchor = new Point[2];
	/**
	 * mCurrentAnchor denote the current (latest) position of the pointer.
	 * For 1-finger mouse drags, [0] represents the most recent position of the
	 * finger that triggered the drag.
	 * For 2-finger scroll/zoom, [0] represents the current position of the first finger
	 * and [1] represents the current position of the second finger.
	 */
	private Point[] mCurrentAnchor = new Point[2];

	private Timer mBumpScrollEventTimer = new Timer();

	private Handler mBumpScrollHandler = new Handler();

	/**
	 * Starting zoom distance: the distance between the first and second
	 * fingers when the second finger gets down.
	 */
	private float mInitialZoomDistance;

	/**
	 * Zoom scale value.
	 */
	private float mZoom;
	private int mNumTouches;

	/**
	 * Maximum number of fingers touching the screen.
	 */
	private int mMaxTouches;

	/**
	 * The button that is currently pushed-down with no matching
	 * release issued.
	 */
	private int activeButton = -1;

	/**
	 * Flag which is true if touch by one finger moved
	 * more than mouse movement threshold after touchDown
	 * and stays 'true' to the end of touch sequence.
     */
	private boolean mAnchorMoved;
	private Runnable activeRunnable;
	private Point mLastPos = new Point(0, 0);

	private float mScrollResidueX;
	private float mScrollResidueY;

	private final MomentumManager mMomentumManager;
	private AccelerationManager mAccelerationManager;

	private final TouchParameters mTouchParameters;

	/**
	 * A circular buffer of trailing points recorded during the course
	 * of a mouse drag. These points are examined upon touch-ended
	 * to determine mouse up momentum.
	 */
	private final CircularBuffer<Point> mRecentPoints;

	/**
	 * Creates a TouchManager which will translate touch events into
	 * gesture/mouse events.
	 */
	public TouchManager(MomentumManager momentumManager,
						AccelerationManager accelerationManager,
						TouchParameters touchParameters) {
		mMomentumManager = momentumManager;
		mAccelerationManager = accelerationManager;
		mTouchParameters = touchParameters;
		mRecentPoints = new CircularBuffer<>(mTouchParameters.getNumTouchesTracked());
	}

	/**
	 * Handles scale (zoom) and translation (scroll) gestures by transmitting
	 * updates to the specified {@link ScaleListener}.
	 */
	public TouchManager setScaleListener(ScaleListener scaleListener) {
		mScaleListener = scaleListener;
		return this;
	}

	/**
	 * Handles mouse gestures by transmitting updates to the specified
	 * {@link MouseListener}.
	 */
	public TouchManager setMouseListener(MouseListener mouseListener) {
		mMouseListener = mouseListener;
		return this;
	}

	/**
	 * Called when the client's screen changes size due to some event (e.g orientation
	 * change).
	 *
	 * @param w new width
	 * @param h new height
	 */
	@Override
	public void onSizeChanged(int w, int h) {
		mScreenWidth = w;
		mScreenHeight = h;
	}

	/**
	 * Starts a {@link TimerTask} that will be cancelled when a touch ends.
	 * If the task isn't already running.
	 */
	private void startCancellableBumpScrollTimer() {
		// The null check stops a second repeating task from being scheduled while one is running;
		// cancelBumpScrollTimer clears it.
		if(mBumpScrollTask == null) {
			mBumpScrollTask = new TimerTask() {
				@Override
				public void run() {
					// Timer runs its tasks on its own thread, so each tick is posted to the
					// Handler, and the mouse move is delivered on the thread that created this
					// manager.
					mBumpScrollHandler.post(new Runnable() {
						@Override
						public void run() {
							bumpScrollCallback();
						}
					});
				}
			};
			int bumpScrollEventRepeatMs = mTouchParameters.getBumpScrollEventRepeatMs();
			mBumpScrollEventTimer.scheduleAtFixedRate(mBumpScrollTask, bumpScrollEventRepeatMs,
					bumpScrollEventRepeatMs);
		}
	}

	/**
	 * Callback function triggered by {@link java.util.Timer} at regular intervals.
	 */
	private void bumpScrollCallback() {
		mMouseListener.onMouseMove(mBumpScrollDeltaX, mBumpScrollDeltaY);
	}

	/**
	 * Terminates a {@link java.util.Timer} and stops sending "bump-scroll" mouse
	 * moves.
	 */
	private void cancelBumpScrollTimer() {
		// Cancelling also drops any gesture state, which ends a zoom in progress.
		setState(STATE_UNKNOWN);
		if(mBumpScrollTask != null) {
			mBumpScrollTask.cancel();
			mBumpScrollEventTimer.purge();
			mBumpScrollTask = null;
		}
	}

	private void setState(int state) {
		// Moving into or out of zoom calls endScale or beginScale on the scale listener. Setting
		// the same state again does nothing, so begin and end calls stay paired.
		if(mState != state) {
			switch(mState) {
				case STATE_ZOOM:
					mScaleListener.endScale();
					break;
				default: break;
			}
			mState = state;
			switch(mState) {
				case STATE_ZOOM:
					mScaleListener.beginScale();
					break;
				default: break;
			}
		}
	}

	/**
	 * Records the starting touch position for later analysis.
	 * @param currentPoint the touch location
	 */
	@Override
	public void touchBegan(Point currentPoint, long timestamp) {
		// Only the first two fingers get anchors; a third or later finger is counted in
		// mNumTouches but never tracked, so three-finger gestures can only end in a click.
		if(mNumTouches < 2) {
			mInitialAnchor[mNumTouches] = currentPoint;
			mCurrentAnchor[mNumTouches] = currentPoint;
		}
		
		// mNumTouches is still the count before this finger, so 1 means the second finger just
		// landed and both anchors are set. The zoom baseline and scroll midpoint are taken here,
		// so later moves are measured from this moment. Example: anchors (100,200) and (300,200)
		// give a start distance of 200 and a centre of (200,200).
		if (mNumTouches == 1) {
			setState(STATE_UNKNOWN);
			mLastZoomScale = 1.0f;
			mInitialZoomDistance = mCurrentAnchor[0].distanceFrom(mCurrentAnchor[1]);
			mLastPos.x = (mCurrentAnchor[0].x + mCurrentAnchor[1].x) / 2;
			mLastPos.y = (mCurrentAnchor[0].y + mCurrentAnchor[1].y) / 2;
			mScaleListener.setScaleCenter(mLastPos);
		}
		else {
			/**
			 * on a repeated tap keep the pending click pressed by
			 * cancelling its scheduled release
			 */
			cancelPendingRelease();
		}
		// The count goes up only after the branch above, which relies on the count before this
		// finger.
		mNumTouches++;
		mMaxTouches = Math.max(mMaxTouches, mNumTouches);
	}

	/**
	 * Processes touch movement. If it deems a partial gesture (e.g. mouse drag) is intended,
	 * it will trigger the appropriate mouse messages.
	 * @param previousPoint the previous touch location, used to compute delta
	 * @param currentPoint the current touch location, used to compute delta
	 * @param timestamp the time in milliseconds when the touch event occurred
	 */
	@Override
	public void touchMoved(Point previousPoint, Point currentPoint, long timestamp) {
		// Only single-finger sequences feed the momentum buffer; once a second finger has landed,
		// mMaxTouches stays above 1 until all fingers lift.
		if(mMaxTouches == 1) {
			mRecentPoints.add(currentPoint);
		}

		boolean doScale = false;
		// A move is matched to a finger by comparing its previous point with the stored anchor; a
		// move that matches neither anchor is ignored.
		if(mNumTouches > 0 && previousPoint.equals(mCurrentAnchor[0])) {
			mCurrentAnchor[0] = currentPoint;
			// Once mAnchorMoved is set, every later move counts, even a tiny one, so small jitter
			// after a real drag is not lost.
			if(mAnchorMoved || movedSignificantly(currentPoint, mInitialAnchor[0])) {
				doScale = true;
			} else {
				doScale = false;
			}
		} else if(mNumTouches > 1 && previousPoint.equals(mCurrentAnchor[1])) {
			mCurrentAnchor[1] = currentPoint;
			if(mAnchorMoved || movedSignificantly(currentPoint, mInitialAnchor[1])) {
				doScale = true;
			} else {
				doScale = false;
			}
		}
		if(doScale) {
			switch(mNumTouches) {
					case 1:
						// In bump-scroll state, a finger inside the border band on any edge sets a
						// fixed step toward that edge, and the timer repeats the step while the
						// finger stays there. Example: with a border of 40 and a step of 10 on a
						// 1080-wide screen, x = 1050 gives a deltaX of +10.
						if(mState == STATE_BUMP_SCROLL) {
							mBumpScrollDeltaX = 0f;
							mBumpScrollDeltaY = 0f;
							int bumpScrollBorderSizePixels = mTouchParameters.getBumpScrollBorderSizePixels();
							int bumpScrollEventDeltaPixels = mTouchParameters.getBumpScrollEventDeltaPixels();
							if(currentPoint.y < bumpScrollBorderSizePixels) {
								mBumpScrollDeltaY = -bumpScrollEventDeltaPixels;
							}
							if(currentPoint.y > (mScreenHeight - bumpScrollBorderSizePixels)) {
								mBumpScrollDeltaY = bumpScrollEventDeltaPixels;
							}
							if(currentPoint.x < bumpScrollBorderSizePixels) {
								mBumpScrollDeltaX = -bumpScrollEventDeltaPixels;
							}
							if(currentPoint.x > (mScreenWidth - bumpScrollBorderSizePixels)) {
								mBumpScrollDeltaX = bumpScrollEventDeltaPixels;
							}
							mMouseListener.onMouseMove(mBumpScrollDeltaX, mBumpScrollDeltaY);
							startCancellableBumpScrollTimer();
						} else {
							// Stop sending bump scroll events if called during a touchdrag.
							cancelBumpScrollTimer();
						}
						// This is set before the deltas are fed in, so the touch end treats the
						// gesture as a drag and not as a tap.
						mAnchorMoved = true;

						float deltaX = currentPoint.deltaX(previousPoint);
						float deltaY = currentPoint.deltaY(previousPoint);
						mAccelerationManager.addDelta(deltaX, deltaY, timestamp);
						mMomentumManager.addDelta(deltaX, deltaY, timestamp);
						break;
					case 2:
						mAnchorMoved = true;
						// Despite the names, the first value is the sum of how far each finger
						// moved, and the second is how much the gap between the fingers changed.
						// Their ratio tells pinching apart from moving together: two fingers each
						// moving 50 while the gap is unchanged give 0/100, which means scroll.
						float initialSquareDistance = mInitialAnchor[0].distanceFrom(mCurrentAnchor[0]) + mInitialAnchor[1].distanceFrom(mCurrentAnchor[1]);
						float currentSquareDistance = Math.abs(mInitialAnchor[0].distanceFrom(mInitialAnchor[1]) - mCurrentAnchor[0].distanceFrom(mCurrentAnchor[1]));
						// When neither finger has left its anchor, the sum is 0, and skipping here
						// avoids dividing by zero.
						if(initialSquareDistance != 0) {
							// The choice between zoom and scroll is made once per gesture; a ratio
							// between the two thresholds leaves the state unknown, so the next
							// move decides again.
							if(mState == STATE_UNKNOWN) {
								float zoomThreshold = mTouchParameters.getZoomThreshold();
								float scrollThreshold = mTouchParameters.getScrollThreshold();
								if(currentSquareDistance / initialSquareDistance > zoomThreshold) {
									setState(STATE_ZOOM);
								} else if(currentSquareDistance / initialSquareDistance < scrollThreshold) {
									setState(STATE_SCROLL);
								}
							}
							switch(mState) {
								case STATE_ZOOM:
									// The scale is relative to the finger gap when the second
									// finger landed. Example: a start gap of 200 and a current gap
									// of 300 give a scale of 1.5.
									mZoom = (mCurrentAnchor[0].distanceFrom(mCurrentAnchor[1]) / mInitialZoomDistance);
									if(mZoom != mLastZoomScale) {
										mScaleListener.setScale(mZoom);
									}
									break;
								case STATE_SCROLL:
									Point newPos = new Point((mCurrentAnchor[0].x + mCurrentAnchor[1].x) / 2,
											(mCurrentAnchor[0].y + mCurrentAnchor[1].y) / 2);
									mScrollResidueX += newPos.x - mLastPos.x;
									mScrollResidueY += newPos.y - mLastPos.y;
									float scrollStepPixels = mTouchParameters.getScrollStepPixels();
									// Cast truncation moves toward zero, so both directions need a
									// full step before a wheel event is sent. Example: with a
									// residue of -25 and a step of 10, scrollY is -2, so two
									// wheel-up clicks are sent and -5 is carried forward.
									int scrollY = (int) (mScrollResidueY / scrollStepPixels);
									if(scrollY > 0) {
										for(int i = 0; i < scrollY; i++) {
											// wheel down button
											mMouseListener.onMouseDown(16);
											mMouseListener.onMouseUp(16);
										}
									} else {
										for(int i = 0; i > scrollY; i--) {
											// wheel up button
											mMouseListener.onMouseDown(8);
											mMouseListener.onMouseUp(8);
										}
									}
									// Subtract the part of the wheel movement that
									// we've sent.
									mScrollResidueX %= scrollStepPixels;
									// Java's % keeps the sign of the dividend, so a partial step
									// keeps its direction for the next move.
									mScrollResidueY %= scrollStepPixels;

									// The scroll delta is always measured from the previous
									// midpoint, which starts at the midpoint recorded when the
									// second finger landed.
									mLastPos = newPos;

									break;
								default:
									break;
							}
						}
						break;
					default: break;
			}
		}
	}

	/**
	 * Processes touch end event.
	 * @param previousPoint the previous touch location, used to compute delta
	 * @param currentPoint the current/final touch location, used to compute delta
	 * @param timestamp the time in milliseconds when the touch event occurred
	 */
	@Override
	public void touchEnded(Point previousPoint, Point currentPoint, long timestamp) {
		// An end event with no active touches is dropped so the count never goes negative.
		if(mNumTouches == 0) {
			return;
		}
		mNumTouches--;
		// All gesture handling waits until the last finger lifts; earlier lifts only lower the
		// count.
		switch(mNumTouches) {
		case 0: // ended
			// This also resets the state to unknown, and any held drag button is released before a
			// new tap click is considered.
			cancelBumpScrollTimer();
			releaseMouse();
			int numTouchesTracked = mTouchParameters.getNumTouchesTracked();
			if(!mAnchorMoved) {
				// A tap is mapped by its greatest finger count: one finger is left (1), two is
				// right (4), three is middle (2). Four or more fingers send nothing.
				switch(mMaxTouches) {
					case 1:
						// left button
						clickWithRelease(1);
						break;
					case 2:
						// right button
						clickWithRelease(4);
						break;
					case 3:
						// middle button
						clickWithRelease(2);
						break;
				}
			} else if (mRecentPoints.size() == numTouchesTracked) {
				/**
				 * Compute (starting) velocity by taking the last two points in the
				 * recent touch points buffer and calculating the difference.
				 */
				final Point penultimateMove = mRecentPoints.remove();
				final Point lastMove = mRecentPoints.remove();
				final float lastDeltaX = lastMove.deltaX(penultimateMove);
				final float lastDeltaY = lastMove.deltaY(penultimateMove);
				float momentumMinThreshold = mTouchParameters.getMomentumMinThreshold();
				if((Math.abs(lastDeltaX) > momentumMinThreshold) || (Math.abs(lastDeltaY) > momentumMinThreshold)) {
					mMomentumManager.startPreemptableDeceleration();
				}
				// physical changes not need to remember - clear
				mRecentPoints.clear();
			}
			// These are reset on every final lift, so each touch sequence starts fresh.
			mMaxTouches = 0;
			mAnchorMoved = false;
			mScrollResidueX = 0;
			mScrollResidueY = 0;
			setState(STATE_UNKNOWN);
			break;
		default: break;
		}
	}

    /**
     * Determines if a point has moved significantly (> mouse movement
     * threshold) from its initial touch down position.
     * @param position the position to check
     * @return true if deemed to have moved significantly, false otherwise
     */
	public boolean movedSignificantly(Point position, Point initialPosition) {
		int mouseCursorMovementThresholdPixels = mTouchParameters.getMouseCursorMovementThresholdPixels();
        // Either axis alone reaching the threshold counts. Example: with a threshold of 10, a move
        // of (10,0) is significant and a move of (9,9) is not.
        return Math.abs(position.x - initialPosition.x) >= mouseCursorMovementThresholdPixels ||
               Math.abs(position.y - initialPosition.y) >= mouseCursorMovementThresholdPixels;
	}

	/**
	 * Clicks the mouse, but doesn't immediately release it.
	 * says in case of another click it will become
	 * a double click (and release when appropriate)
	 * @param buttonType type of click to do (left, right, middle)
	 */
	private void clickWithRelease(int buttonType) {
		// The button stays down after the tap; if no second tap arrives within the double-tap
		// window, the posted runnable releases it. If one does arrive, touchBegan cancels the
		// runnable, and the press carries on as a drag.
		mMouseListener.onMouseDown(buttonType);
		activeButton = buttonType;
		activeRunnable = new Runnable() {
			@Override public void run() {
				releaseMouse();
				activeRunnable = null;
			}
		};
		int doubleTapToDragThresholdMs = mTouchParameters.getDoubleTapToDragThresholdMs();
		mHandler.postDelayed(activeRunnable, doubleTapToDragThresholdMs);
	}

    /**
     * If a double tap is happening, cancels any pending release
     * of an automatic click.
     */
	private boolean cancelPendingRelease() {
		if (activeRunnable != null) {
			mHandler.removeCallbacks(activeRunnable);
			activeRunnable = null;
			// Cancelling the release starts bump-scroll mode for the drag that follows.
			setState(STATE_BUMP_SCROLL);
			return true;
		}
		return false;
	}

    /**
     * Sends mouse release if there is a button pushed-down with no
     * matching release issued.
     */
	private boolean releaseMouse() {
		// -1 means no button is held, so a repeated call sends no extra mouse-up.
		if(activeButton > -1) {
			mMouseListener.onMouseUp(activeButton);
			activeButton = -1;
			return true;
		}
		return false;
	}
}
