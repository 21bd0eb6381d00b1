package com.lantarex.viewer.android.ui.input;

import android.content.Context;
import android.os.Handler;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.BoundedQueue;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.OffsetPoint;
import com.lantarex.viewer.android.app.util.PointF;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.ui.PositionChangeListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to manage touch input into the viewer. This class determines which
 * gesture is being made and sends corresponding events to the server.
 */
public final class TouchManager
          implements PositionChangeListener, InputCallback, GestureEventSink
{
	/**
	 * Time in ms for how long to delay before releasing a mouse button.
	 */
	private static final int BUTTON_RELEASE_DELAY = 250;

	/**
	 * Number of ms between bump scroll events.
	 */
	private static final int BUMP_SCROLL_INTERVAL_MS = 100;

	/**
	 * Runs delayed button releases on the thread that created this manager.
	 */
	private Handler handler = new Handler();

	private Context context;
	private TouchCallback touchCallback;
	GestureCallback gestureCallback;

	/**
	 * Only the first two pointers are tracked; a third or later pointer is counted but never
	 * stored.
	 */
	private PointF[] startPoints = new PointF[2];
	private PointF[] currentPoints = new PointF[2];

	private int pointerCount;
	private boolean pointer0Moved;
	private boolean pointer1Moved;
	private int pointer0Moves;
	private int pointer1Moves;

	private OffsetPoint midpoint = new OffsetPoint(0, 0);
	private float initialPinchDistance;
	private float previousScale;

	private boolean bumpScrollActive;
	/**
	 * Bump scroll ticks fire on the timer thread and are handed to uiHandler, so onPan is always
	 * called from the UI thread.
	 */
	private Timer timer = new Timer();
	private TimerTask bumpTask;
	/**
	 * Read by BumpScrollRunnable on each tick, so a tick keeps panning with the last values set by
	 * a move.
	 */
	float bumpDx = 0.0F;
	float bumpDy = 0.0F;

	private int width;
	private int height;

	Handler uiHandler = new Handler();

	
	/**
	 * -1 means no button is held; releaseButton only sends a release when this is 0 or more.
	 */
	private int pressedButton = -1;

	/**
	 * Reverses the vertical scroll direction.
	 */
	private boolean naturalScrolling = false;

	/**
	 * Used to track and limit bluetooth mouse analytics.
	 */
	private boolean bluetoothWarningShown = false;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context.
	 * @param touchCallback
	 *            A callback object to receive two-finger touch events.
	 * @param gestureCallback
	 *            A callback object to receive mouse and keyboard events.
	 */
	public TouchManager(Context context, TouchCallback touchCallback,
	          GestureCallback gestureCallback) {
		super();

		this.context = context;
		this.touchCallback = touchCallback;
		this.gestureCallback = gestureCallback;

		// Both fling detectors report to the same gesture callback.
		flingGesture2.setListener(this.gestureCallback);
		flingGesture.setListener(this.gestureCallback);
	}

	/**
	 * @see com.lantarex.viewer.android.ui.PositionChangeListener#onViewSizeChanged(int,
	 *      int)
	 */
	@Override
	public final void onViewSizeChanged(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Purging after cancel drops the cancelled task from the timer queue so a later bump scroll
	 * can schedule a fresh one.
	 */
	private void cancelBumpScroll() {
		bumpScrollActive = false;
		if (bumpTask != null) {
			bumpTask.cancel();
			timer.purge();
			bumpTask = null;
		}
	}

	/**
	 * Gesture enum. Identifies the gesture currently being performed.
	 */
	private final static int NULL = 0;
	private final static int PINCH = 1;
	private final static int SCROLL = 2;
	private final static int FLICK = 3;

	private int gestureMode;

	/**
	 * Entering PINCH calls onScaleBegin and leaving it calls onScaleEnd, so each pinch is
	 * bracketed by exactly one pair of callbacks.
	 */
	private void setGestureMode(int newMode) {
		if (gestureMode != newMode) {
			if (gestureMode == PINCH) {
				touchCallback.onScaleEnd();
			}
			gestureMode = newMode;
			if (gestureMode == PINCH) {
				touchCallback.onScaleBegin();
			}
		}
	}
	
	private int maxPointerCount;
	
	/**
	 * A mouse button was pressed. Maps the device button to the button sent
	 * to the server.
	 * 
	 * @param button
	 *            The pressed button.
	 */
	@Override
	public final void onMouseButton(int button) {
		// Logged once per instance, on the first mouse button seen.
		if (!bluetoothWarningShown) {
			Analytics.logEvent(R.string.EVENT_IS_USING_BLUETOOTH_MOUSE, context);
			bluetoothWarningShown = true;
		}
		mouseActive = true;
		// Device button codes are remapped to server codes: 1 or 32 becomes 1, 2 or 64 becomes 4,
		// 4 becomes 2; others pass through.
		switch (button) {
			case 1:
			case 32:
				button = 1;
				break;
			case 2:
			case 64:
				button = 4;
				break;
			case 4:
				button = 2;
				break;
			default:
				// Keep the same button code
				break;
		}
		pressedButton = button;
	}

	/**
	 * Marks the mouse as no longer active.
	 */
	@Override
	public final void onMouseInactive() {
		mouseActive = false;
	}
	
	private boolean mouseActive;

	/**
	 * Motion event: Pointer down.
	 * 
	 * The location of pressed pointers is tracked. This is used later to
	 * determine if the pointer has moved, to cancel a tap event, or whether the
	 * double-pointer combination is a scroll or zoom.
	 */
	@Override
	public final void onPointerPress(PointF point, long eventTime) {
		if (pointerCount < 2) {
			startPoints[pointerCount] = point;
			currentPoints[pointerCount] = point;
		}
		
		// A second pointer starts a two-pointer gesture.
		if (pointerCount == 1 && !mouseActive) {
			setGestureMode(NULL);
			previousScale = 1.0f;
			// Baseline for the pinch scale, e.g. fingers 200 apart that spread to 300 give a scale
			// of 1.5.
			initialPinchDistance = currentPoints[0].distanceTo(currentPoints[1]);
			midpoint = OffsetPoint.midpoint(currentPoints[0], currentPoints[1]);
			gestureCallback.onFlingEnd();
			
			touchCallback.setScaleCenter(midpoint);
		}
		else {
			if (mouseActive) {
				gestureCallback.onMouseButtonDown(pressedButton);
			}
			else {
				gestureCallback.onFlingEnd();
				// If there's a button release pending, don't release it.
				if (buttonReleaseTask != null) {
					handler.removeCallbacks(buttonReleaseTask);
					buttonReleaseTask = null;
					bumpScrollActive = true;
				}
			}
		}
		
		pointerCount++;
		pointer0Moved = false;
		pointer1Moved = false;
		maxPointerCount = Math.max(maxPointerCount, pointerCount);
		
		// With a mouse every press counts as one pointer, so mouse drags never become pinch or
		// scroll gestures.
		if (mouseActive) {
			pointerCount = 1;
			maxPointerCount = 1;
		}
		
		naturalScrolling = Preferences.isNaturalScrolling(context);
	}

	/**
	 * Motion event: Pointer moved
	 * 
	 * @param prevPoint
	 *            The pointer's previous coordinates.
	 * @param point
	 *            The pointer's coordinates.
	 * @param eventTime
	 *            The time of the event.
	 */
	@Override
	public final void onPointerMove(PointF prevPoint, PointF point, long eventTime) {
		
		// History is kept only while no more than one pointer has been down since the last reset.
		if (maxPointerCount == 1) {
			pointHistory.add(point);
		}
		
		// Track which pointer moved.
		if (pointerCount > 0 && prevPoint.equals(currentPoints[0])) {
			currentPoints[0] = point;
			pointer0Moves++;
			if (!pointer0Moved) {
				// Pointer 0 has moved out of a small region, or been moved many times.
				pointer0Moved = exceedsThreshold(point, startPoints[0]) || pointer0Moves > 10;
			}
		}
		else if (pointerCount > 1 && prevPoint.equals(currentPoints[1])) {
			currentPoints[1] = point;
			pointer1Moves++;
			if (!pointer1Moved) {
				// Pointer 1 has moved out of a small region, or been moved many times.
				pointer1Moved = exceedsThreshold(point, startPoints[1]) || pointer1Moves > 10;
			}
		}

		/*
		 * Act once the pressed pointers have moved beyond a certain
		 * threshold. Three or more pointers are treated as a flick.
		 */
		boolean pointerMoved = pointerCount == 1 ? pointer0Moved : pointer0Moved && pointer1Moved;
		
		if (pointerMoved) {
		
			switch (pointerCount) {
				case 1:
					if (bumpScrollActive) {
						bumpDx = bumpDy = 0;
						// Edge width and pan step come from resources, in pixels after
						// getDimension.
						int cursorBorder = (int) context.getResources().getDimension(
						          R.dimen.bump_scroll_border_size);
						int mouseEvent = (int) context.getResources().getDimension(
						          R.dimen.bump_scroll_event_delta);
						if (point.y < cursorBorder) {
							bumpDy = -mouseEvent;
						}
						// A point within the border of an edge pans toward that edge; near a
						// corner both axes pan.
						if (point.y > height - cursorBorder) {
							bumpDy = mouseEvent;
						}
						if (point.x < cursorBorder) {
							bumpDx = -mouseEvent;
						}
						if (point.x > width - cursorBorder) {
							bumpDx = mouseEvent;
						}

						gestureCallback.onPan(bumpDx, bumpDy);

						// Only one repeating task exists at a time; it first fires after 100 ms
						// and then every BUMP_SCROLL_INTERVAL_MS.
						if (bumpTask == null) {
							bumpTask = new BumpScrollTask(this);
							timer.scheduleAtFixedRate(bumpTask, 100, BUMP_SCROLL_INTERVAL_MS);
						}
					} else {
						cancelBumpScroll();
					}
					
					float deltaX = point.x - prevPoint.x;
					float deltaY = point.y - prevPoint.y;
					flingGesture.onSample(deltaX, deltaY, eventTime);
					flingGesture2.addSample(deltaX, deltaY, eventTime);
					break;

				case 2:
					/*
					 * Compare the change in distance between the pointers with how far
					 * the pointers have moved in total: a large ratio is a pinch, a small
					 * one a scroll.
					 */
					float pointerDistance = startPoints[0].distanceTo(currentPoints[0])
					          + startPoints[1].distanceTo(currentPoints[1]);
					
					float velocity = Math.abs(startPoints[0].distanceTo(startPoints[1]) - currentPoints[0].distanceTo(currentPoints[1]));
					
					// Avoids dividing by zero when neither pointer has moved from its start.
					if (pointerDistance == 0) {
						break;
					}
					
					if (gestureMode == NULL) {
						float changeRatio = velocity / pointerDistance;
						// The mode is fixed once the ratio leaves the 0.2 to 0.7 band; between
						// them no mode is chosen yet and nothing is sent.
						if (changeRatio > .7f) {
							setGestureMode(PINCH);
						}
						else if (changeRatio < .2f) {
							setGestureMode(SCROLL);
						}
					}
					
					switch (gestureMode) {
						case PINCH:
							float currentPinchDistance = currentPoints[0].distanceTo(currentPoints[1]);
							float scaleFactor = currentPinchDistance / initialPinchDistance;
							// previousScale is set to 1 on the second press and not changed here,
							// so only scale 1.0 is skipped.
							if (scaleFactor != previousScale) {
								touchCallback.onScale(scaleFactor);
							}
							break;
							
						case SCROLL:
							OffsetPoint currentMidpoint = OffsetPoint.midpoint(currentPoints[0], currentPoints[1]);
							OffsetPoint delta = new OffsetPoint(currentMidpoint.x - midpoint.x, currentMidpoint.y - midpoint.y);
							midpoint = currentMidpoint;
							applyScroll(delta, true);
							break;
							
						default:
					}
					break;

				default:
					setGestureMode(FLICK);
					break;
			}
		}
	}
	
	private void applyScroll(OffsetPoint vector, boolean directionSensitive) {
		
		// Scrolling reverses only for direction sensitive input when natural scrolling is on.
		int direction = naturalScrolling && directionSensitive ? -1 : 1;
		
		float dx = vector.x;
		float dy = vector.y;
		
		scrollRemainderY += dy * direction;
		scrollRemainderX += dx * direction;

		/*
		 * Convert the accumulated scroll into wheel button presses, one for
		 * every eight units. The remainder is kept for the next scroll.
		 */
		
		int scrollStepsY = (int) (scrollRemainderY / 8);
		int scrollStepsX = (int) (scrollRemainderX / 8);
		
		// Button 16 is sent for positive y steps and 8 for negative; for x, 64 positive and 32
		// negative. Each step is a press then release.
		if (scrollStepsY > 0) {
			for (int i = 0; i < scrollStepsY; i++) {
				gestureCallback.onMouseButtonDown(16);
				gestureCallback.onMouseButtonUp(16);
			}
		}
		else {
			for (int i = 0; i > scrollStepsY; i--) {
				gestureCallback.onMouseButtonDown(8);
				gestureCallback.onMouseButtonUp(8);
			}
		}
		
		if (scrollStepsX > 0) {
			for (int i = 0; i < scrollStepsX; i++) {
				gestureCallback.onMouseButtonDown(64);
				gestureCallback.onMouseButtonUp(64);
			}
		}
		else {
			for (int i = 0; i > scrollStepsX; i--) {
				gestureCallback.onMouseButtonDown(32);
				gestureCallback.onMouseButtonUp(32);
			}
		}
		
		scrollRemainderY %= 8;
		scrollRemainderX %= 8;
	}
	
	/**
	 * Scrolls by the given offset, ignoring the natural scrolling setting.
	 * @param delta The scroll offset.
	 */
	@Override
	public final void onScroll(OffsetPoint delta) {
		applyScroll(delta, false);
	}

	private float scrollRemainderY = 0;
	private float scrollRemainderX = 0;

	/**
	 * Motion gesture: Pointer released.
	 */
	@Override
	public final void onPointerRelease(PointF prevPoint, PointF point, long eventTime) {
		releasePointer(false);
	}

	private void releasePointer(boolean cancelled) {
		
		// Extra releases are ignored, so the count never goes below zero here.
		if (pointerCount == 0) {
			return;
		}
		
		pointerCount--;
		
		if (pointerCount == 0) {
			
			cancelBumpScroll();
			releaseButton();
			
			/*
			 * If the pointers moved, start fling sampling when a single pointer
			 * moved far enough. Otherwise this was a tap.
			 */
			if (pointer0Moved || pointer1Moved || mouseActive || cancelled) {
				// The queue holds at most two points, so with exactly two the last move is
				// compared; over 2 units starts a fling.
				if (pointHistory.size() == 2 && !cancelled) {
					PointF start = (PointF) pointHistory.remove();
					PointF end1 = (PointF) pointHistory.remove();
					float movement = end1.distanceTo(start);
					if (movement > 2) {
						flingGesture2.startSampling();
					}
					pointHistory.clear();
				}
			}
			else {
				/*
				 * Whatever the maximum number of pointers held was since the
				 * last reset, that's the button to send.
				 */
				switch (maxPointerCount) {
				case 1:
					pressButton(1);
					break;
				case 2:
					pressButton(4);
					break;
				case 3:
					pressButton(2);
					break;
				}
			}

			// Reset runs only after every pointer is up, clearing gesture state for the next
			// touch.
			reset();
		}
	}

	@Override
	public final void onPointerMoveFlagged(PointF prevPoint, PointF point, long eventTime,
	          boolean jitterCanIgnore, boolean jitterNowIgnored) {

		// A jitter move that can be ignored is dropped; a newly ignored one drops a pointer
		// without any tap or fling.
		if (jitterCanIgnore || jitterNowIgnored) {
			if (jitterNowIgnored) {
				// Use decrementing like onPointerRelease, but avoid its other checks etc.
				--pointerCount;
				pointerCount = Math.max(0, pointerCount);
	
				pointer0Moved = false;
				pointer1Moved = false;
	
				pointer0Moves = 0;
				pointer1Moves = 0;
	
				scrollRemainderY = 0;
				scrollRemainderX = 0;
	
				// Reset the gesture mode to zero.
				setGestureMode(NULL);
			}
		} else {
			// Any other flagged move ends the pointer as cancelled, so no tap is sent.
			releasePointer(true);
		}
	}

	public final void reset() {

		maxPointerCount = 0;
		pointerCount = 0;
		pointer0Moved = false;
		pointer1Moved = false;
		pointer0Moves = 0;
		pointer1Moves = 0;
		scrollRemainderY = 0;
		scrollRemainderX = 0;
		pointHistory.clear();

		// Reset the gesture mode.
		setGestureMode(NULL);
	}

	/**
	 * Gesture cancelled.
	 */
	@Override
	public final void onGestureCancel() {
		// Unlike releasePointer, this never resets gesture state or releases a button.
		pointerCount--;
		pointerCount = Math.max(pointerCount, 0);
	}
	
	private boolean exceedsThreshold(PointF old, PointF current) {
		int mouseMoveDiff = (int) context.getResources().getDimension(
		          R.dimen.mouse_cursor_movement_threshold);
		// Moving by the threshold on either axis alone is enough.
		boolean movementExceedsThreshold = (Math.abs(old.x - current.x) >= mouseMoveDiff)
		          || (Math.abs(old.y - current.y) >= mouseMoveDiff);

		return movementExceedsThreshold;
	}

	/**
	 * Pending release of the button pressed by a tap.
	 */
	Runnable buttonReleaseTask;

	/**
	 * Fling gesture detectors, fed with single-pointer movement.
	 */
	private FlingGesture2 flingGesture2 = new FlingGesture2();
	private FlingGesture flingGesture = new FlingGesture();
	
	/**
	 * The last two positions of a single pointer, used to decide whether to
	 * start a fling on release.
	 */
	private final BoundedQueue pointHistory = new BoundedQueue(2);

	/**
	 * The button stays down for BUTTON_RELEASE_DELAY ms, long enough for a following press to take
	 * it over as a drag.
	 */
	private void pressButton(final int button) {
		gestureCallback.onMouseButtonDown(button);
		pressedButton = button;
		buttonReleaseTask = new ButtonReleaseRunnable(this);
		handler.postDelayed(buttonReleaseTask, BUTTON_RELEASE_DELAY);
	}
	
	final void releaseButton() {
		// A release without a held button is only logged, so repeat calls send nothing.
		if (pressedButton >= 0) {
			gestureCallback.onMouseButtonUp(pressedButton);
			pressedButton = -1;
		} else {
			LogUtils.log(10, "TouchManager", "Asked to release mouse with no button pressed");
		}
	}
}
