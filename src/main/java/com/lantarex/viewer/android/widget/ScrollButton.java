/*
 * A vertical drag handle that acts as a mouse wheel. Dragging it off centre sends repeated
 * wheel-button clicks, with direction and frequency set by the touch's distance from the middle.
 * Releasing stops the clicks and re-centres the handle. A Timer ticks every 40 ms and posts each
 * tick to a Handler, so counting and clicks run on the thread that built the view.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.input.MouseListener;

import java.util.Timer;
import java.util.TimerTask;

public class ScrollButton extends LinearLayout {

	private MouseListener mListener;
	/**
	 * Set to -REPEAT_DELAY on start, so the first repeat waits extra ticks.
	 */
	private int mTicks;
	/**
	 * Signed speed between -4 and 4; 0 means stopped, and the running task reads it each tick.
	 */
	private float mRate;
	private float mAbsRate;
	private Handler mHandler;
	private Timer mTimer;
	private TimerTask mTask;

	private LinearLayout mDragWidget;
	private ImageView mDragTop;
	private ImageView mDragTile;
	private ImageView mDragBottom;
	/**
	 * 0 means the handle is not yet sized, which onMeasure() and onLayout() use as their trigger.
	 */
	private int mWidgetHeight;
	private int mWidgetMargin;
	private float mInitialTouchPos;

	/**
	 * Divided by |rate| to get ticks between clicks: rate 4 clicks every 4 ticks (160 ms), rate 1
	 * every 16 (640 ms).
	 */
	private static final int SCROLL_FREQUENCY = 16;
	/**
	 * At rate 4 the second click comes 8 + 4 = 12 ticks (480 ms) after the first.
	 */
	private static final int REPEAT_DELAY = 8;

	public ScrollButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRate = 0;
		mAbsRate = 0;
		mTicks = 0;
		mHandler = new Handler();
		mTimer = new Timer();
		mWidgetHeight = 0;
		mWidgetMargin = 0;
		mInitialTouchPos = 0;

		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout v = (LinearLayout) vi.inflate(
				R.layout.widget_scroll_button, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(v, params);

		setFocusable(true);
		setFocusableInTouchMode(true);

		// Keep track of the drag widget so we can adjust its position on touch
		mDragWidget = (LinearLayout) findViewById(R.id.MouseScrollDragWidget);

		// Cache drag widget elements for modifying images
		mDragTop = (ImageView) findViewById(R.id.MouseScrollDragTop);
		mDragTile = (ImageView) findViewById(R.id.MouseScrollDragTile);
		mDragBottom = (ImageView) findViewById(R.id.MouseScrollDragBottom);
	}

	public ScrollButton(Context context) {
		this(context, null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// centerDragWidget() then overwrites the height read here; once the height is set, later
		// layouts leave a dragged handle alone.
		if (mWidgetHeight == 0) {
			mWidgetHeight = mDragWidget.getHeight();
			resetDragWidget();
		}
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		// Centring is posted so its layout change runs after the current layout pass, not inside
		// it; zero sizes are ignored.
		if (newWidth != 0 && newHeight != 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					centerDragWidget();
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mWidgetHeight == 0) {
			resetDragWidget();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A cancelled Timer cannot schedule tasks, so re-attachment needs a fresh one.
		if (mTimer == null) {
			mTimer = new Timer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repeating task while mTimer still exists, before the timer is cancelled.
		setRate(0);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDetachedFromWindow();
	}

	public void setListener(MouseListener listener) {
		mListener = listener;
	}

	public MouseListener getListener() {
		return mListener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		float height = getHeight();
		boolean inButton = false;

		// A touch counts only inside the view and between the handle's current top and bottom
		// edges.
		if (0 < y && y < height && mWidgetMargin < y
				&& y < mWidgetMargin + mWidgetHeight) {
			inButton = true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (inButton) {
				glowDragWidget();
				// Lets the handle follow the finger relative to the grab point instead of jumping
				// its centre to it.
				mInitialTouchPos = y;
			}
			break;
		// Any release or cancel stops scrolling and re-centers the handle, wherever the touch was.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setRate(0);
			resetDragWidget();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves off the handle change nothing, so the last rate keeps running until release.
			if (inButton) {
				// With height 200 and y 150: (150 - 100) / 100 * 4 = 2, a click every 8 ticks (320
				// ms); y exactly at the middle gives 0 and stops scrolling.
				float rate = (y - height / 2) / (height / 2) * 4;
				setRate(rate);

				// At y equal to the initial touch, the margin becomes (height - handle height) /
				// 2, the centred position.
				float touchOffset = getHeight() / 2.0f - mInitialTouchPos;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						mDragWidget.getLayoutParams());

				mWidgetMargin = (int) Math.round(y - mWidgetHeight / 2.0
						+ touchOffset);

				// The upper clamp is applied first, so a view shorter than the handle plus 3 px
				// ends with a margin of 3.
				int maxTopMargin = (int) (height - mWidgetHeight);
				int minTopMargin = 3;

				if (mWidgetMargin > maxTopMargin) {
					mWidgetMargin = maxTopMargin;
				}

				if (mWidgetMargin < minTopMargin) {
					mWidgetMargin = minTopMargin;
				}
				params.topMargin = mWidgetMargin;
				mDragWidget.setLayoutParams(params);
			}
			break;
		}

		// Consuming every event keeps the whole gesture, including the final up, coming here.
		return true;
	}

	private void resetDragWidget() {
		centerDragWidget();
		fadeDragWidget();
	}

	/**
	 * Example: view height 300 and 40 dp = 80 px gives round((100 + 80) / 10) * 10 = 180 px high,
	 * margin (300 - 180) / 2 = 60.
	 */
	private void centerDragWidget() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mDragWidget.getLayoutParams());

		/* 40DP to compensate for top and bottom of drag widget */
		float dp40 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());

		/*
		 * Set height of drag widget to 40DP + 1/3 height of view rounded to
		 * nearest 10
		 */
		int height = (int) (Math.round(((getHeight() / 3.0) + dp40) / 10) * 10);
		params.height = height;
		mWidgetHeight = height;

		/* Position drag widget at center */
		mWidgetMargin = (int) Math.round((getHeight() - mWidgetHeight) / 2.0);
		params.topMargin = mWidgetMargin;
		mDragWidget.setLayoutParams(params);
	}

	private void fadeDragWidget() {
		mDragTop.setImageDrawable(getResources().getDrawable(
				R.drawable.mouse_scroll_drag_top));
		mDragTile.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tiled_drag_widget_background));
		mDragBottom.setImageDrawable(getResources().getDrawable(
				R.drawable.mouse_scroll_drag_bottom));
	}

	private void glowDragWidget() {
		mDragTop.setImageDrawable(getResources().getDrawable(
				R.drawable.mouse_scroll_drag_glow_top));
		mDragTile.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tiled_drag_glow_widget_background));
		mDragBottom.setImageDrawable(getResources().getDrawable(
				R.drawable.mouse_scroll_drag_glow_bottom));
	}

	/**
	 * Only transitions act. 0 to non-zero sends one click at once and schedules the 40 ms task;
	 * non-zero to 0 cancels and purges it. Between non-zero rates only the stored values change.
	 */
	private void setRate(float rate) {
		if (mRate == 0 && rate != 0) {
			mTicks = -REPEAT_DELAY;
			sendClick(rate);
			mTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A tick posted just before a stop can arrive after mRate became 0, so
							// it is rechecked here.
							if (mRate != 0) {
								++mTicks;
								if (mTicks >= (float) SCROLL_FREQUENCY
										/ mAbsRate) {
									sendClick(mRate);
									mTicks = 0;
								}
							}
						}
					});
				}
			};
			mTimer.scheduleAtFixedRate(mTask, 40, 40);
		} else if (mRate != 0 && rate == 0) {
			mTask.cancel();
			mTimer.purge();
			mTask = null;
			mTicks = 0;
		}
		mRate = rate;
		mAbsRate = Math.abs(mRate);
	}

	private void sendClick(float rate) {
		if (null != mListener) {
			// Scroll wheel button masks: 8 for negative rate, 16 for positive
			int button = (rate < 0) ? 8 : 16;
			// Each wheel click is an immediate press and release of that mask.
			mListener.onMouseDown(button);
			mListener.onMouseUp(button);
		}
	}
}
