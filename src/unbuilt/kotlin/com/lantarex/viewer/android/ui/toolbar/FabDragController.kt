package com.lantarex.viewer.android.ui.toolbar

import android.content.Context
import android.graphics.PointF
import android.os.SystemClock
import android.support.v4.media.d_2
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.z_2

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lantarex.viewer.android.R

import device.DeviceUtils

import math.MathClamp

import positions.ToolbarPosition

import tasks.DelayedTaskQueue

import tuples.ValuePair

/**
 * Controller class for the Expanding FAB widget.
 */
class FabDragController : ConstraintLayout {

    private val handler = DelayedTaskQueue(5)

    private var activePointerId = 0
    private var touchOffsetX = 0.0f
    private var touchOffsetY = 0.0f
    private var lastX = 0.0f
    private var lastY = 0.0f
    private var downRawX = 0.0f
    private var downRawY = 0.0f

    private lateinit var fabView: FloatingActionButton
    private lateinit var toolbarView: FullscreenToolbar
    private lateinit var coachMarksView: CoachMarksView

    private var parentWidth = 0
    private var parentHeight = 0

    private val fabLayoutSize = resources.getDimension(R.dimen.toolbar_fab_layout_size)
    private val toolbarLayoutWidth = resources.getDimension(R.dimen.toolbar_layout_width)
    private val toolbarLayoutHeight = resources.getDimension(R.dimen.toolbar_layout_height)
    private val animationDuration = resources.getInteger(R.integer.default_duration_medium_short).toLong()
    /**
     * The fade waits five times the fade duration.
     */
    private val delayDuration = resources.getInteger(R.integer.fade_duration) * 5L

    private var lastEventTime = 0L
    private var onRightHalf = false
    private var positionLocked = false
    private var isTap = false

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context!!, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?)
        : super(context!!, attrs)

    public val isPositionLocked: Boolean
    get() = positionLocked

    /**
     * Computes the position of a view to be displayed in the given toolbar
     * position in the parent layout. Positions 1 to 4 are top-left, top-right,
     * bottom-left and bottom-right.
     */
    public fun computePosition(position: Int, view: View): ValuePair<Float, Float> {
        //  Output values
        var finalX: Float
        var finalY: Float

        // Input values
        var viewWidth = if (view == fabView) fabLayoutSize else toolbarLayoutWidth
        var viewHeight = if (view == fabView) fabLayoutSize else toolbarLayoutHeight

        if (view.width > 0) {
            viewWidth = view.width.toFloat()
        }

        if (view.height > 0) {
            viewHeight = view.height.toFloat()
        }

        // Only positions 1 to 4 are accepted. A position of 0 and any value outside that range
        // both throw.
        if (position == 0) {
            throw NullPointerException()
        }

        when(position - 1) {
            0 -> {
                finalX = 16.0f
                finalY = 16.0f
            }
            1 -> {
                // The view is right-aligned with a 16px margin. For example, a 1080px parent and a
                // 56px view give 1008.
                finalX = parentWidth - viewWidth - 16.0f
                finalY = 16.0f
            }
            2 -> {
                finalX = 16.0f
                finalY = parentHeight - viewHeight - 16.0f
            }
            3 -> {
                finalX = parentWidth - viewWidth - 16.0f
                finalY = parentHeight - viewHeight - 16.0f
            }
            else -> throw z_2()
        }

        return ValuePair(finalX, finalY)
    }

    /**
     * Schedules fading this view out after a delay, unless the device is a tablet.
     */
    public fun scheduleDragLock() {
        // On tablets no fade is scheduled. Elsewhere, any pending fade is cancelled first so only
        // one is ever queued.
        if(!DeviceUtils.isTablet(context)) {
            // Cancel any pending delay tasks
            handler.cancelAll()
            // The alpha is also assigned directly after the animation starts, so the view ends at
            // 0.5 even if the animation is cancelled.
            handler.schedule(Runnable {
                this.animate().alpha(0.5f).setDuration(animationDuration).start()
                this.alpha = 0.5f
            }, delayDuration)
        }
    }

    /**
     * Register the views to be controlled by this instance. "this" is also a View
     * and itself gets handled by this controller.
     */
    public fun bindViews(fab: FloatingActionButton, toolbar: FullscreenToolbar,
                         coachMarks: CoachMarksView) {
        fabView = fab
        toolbarView = toolbar
        coachMarksView = coachMarks
    }

    /**
     * Moves this view to the saved toolbar position, computed for the view
     * which is passed in.
     */
    public fun snapToToolbarPosition(v: View, animation: Boolean) {
        //  Retrieve the saved toolbar position from the shared preferences.
        val prefs = context.getSharedPreferences(
            "com.lantarex.viewer", Context.MODE_PRIVATE
        )
        val savedPos = prefs.getInt("fabLL_toolbar_position", 0)
        // The stored index defaults to 0 and selects from ToolbarPosition.codes(4). The result is
        // passed to computePosition.
        val pos = ToolbarPosition.codes(4)[savedPos]
        val toPos = computePosition(pos, v)

        //  Unless the gesture was a tap, move to the target position with an
        //  "Overshoot" interpolator over 800ms. Touches are ignored while the
        //  animation runs; at its end the position is applied again.

        if(!isTap && animation) {
            val interpolator = OvershootInterpolator(0.5f)
            this.animate()
                .x(toPos.first)
                .y(toPos.second)
                .setDuration(800)
                .setInterpolator(interpolator)
                .withStartAction { positionLocked = true }
                .withEndAction {
                    positionLocked = false
                    val endSavedPos = context.getSharedPreferences(
                        "com.lantarex.viewer", Context.MODE_PRIVATE
                    ).getInt("fabLL_toolbar_position", 0)
                    // The saved position is read again when the animation ends and applied without
                    // animation, so the final placement uses the stored value and the current
                    // parent size.
                    val endPos = computePosition(ToolbarPosition.codes(4)[endSavedPos], v)
                    this.x = endPos.first
                    this.y = endPos.second
                }
                .start()
        } else {
            this.x = toPos.first
            this.y = toPos.second
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Every touch goes through this view's own handler first. Whenever that handler consumes
        // an event, the children never see it.
        return onTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        parentHeight = (parent as View).height
        parentWidth = (parent as View).width
        // Parent size is refreshed before snapping, so each layout pass repositions the view
        // without animation.
        snapToToolbarPosition(this, false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While the snap animation runs, every touch is swallowed so a new drag cannot fight the
        // animation.
        if (positionLocked) {
            return true
        }

        // With the FAB hidden, the gesture is still tracked but reported as unconsumed, so the
        // event can reach other views.
        if (fabView.visibility == View.VISIBLE) {
            return handleTouch(this, event)
        }

        handleTouch(this, event)
        return false
    }

    /**
     * Handles the touch events of the given view: dragging it around,
     * snapping it to a toolbar position on release, and taps.
     */
    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)

                //  Make the view full alpha whenever user tapped or touched it.
                this.animate()
                    .alpha(1.0f)
                    .setDuration(animationDuration)
                    .start()

                this.alpha = 1.0f

                // Starting values for the velocity computed during ACTION_MOVE.
                lastX = view.x
                lastY = view.y
                lastEventTime = event.eventTime
                downRawX = event.rawX
                downRawY = event.rawY
                touchOffsetX = view.x - downRawX
                touchOffsetY = view.y - downRawY

                if (toolbarView.visibility == View.VISIBLE) {
                    // Touching the view while the toolbar is shown puts the toolbar into state 1.
                    toolbarView.applyState(1)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves from any pointer other than the one that started the gesture are consumed
                // and ignored.
                if (activePointerId != event.getPointerId(0)) {
                    return true
                }

                //  Cancel all pending delay tasks while dragging.
                handler.cancelAll()

                layoutParams.apply {
                    val viewWidth = view.width
                    val viewHeight = view.height
                    val maxX = parentWidth - viewWidth - 16.0f
                    val maxY = parentHeight - viewHeight - 16.0f

                    // If the parent is narrower than the view plus both 16px margins, the upper
                    // bound falls back to the 16px margin.
                    val finalMaxX = if(maxX < 16.0f) 16.0f else maxX
                    val finalMaxY = if(maxY < 16.0f) 16.0f else maxY

                    // The raw position plus the offset taken at ACTION_DOWN keeps the grab point
                    // under the finger, bounded by the maxima above.
                    val newX = MathClamp.clamp(event.rawX + touchOffsetX, finalMaxX)
                    val newY = MathClamp.clamp(event.rawY + touchOffsetY, finalMaxY)

                    view.x = newX
                    view.y = newY

                    //  For this motion event
                    val now = SystemClock.uptimeMillis()
                    val deltaX = newX - lastX
                    val deltaY = newY - lastY
                    val dt = now - lastEventTime

                    //  Prepare a vector of two dimensions to hold new calculated velocity
                    val velocity = PointF(0.0f, 0.0f)

                    //  Avoid implausible number and inaccurate results in case the motion event
                    //  is reported at same time (zero) with the previous event.
                    if (dt > 0) {
                        // dt is in milliseconds, so this gives pixels per second. For example,
                        // 12px over 8ms gives 1500.
                        velocity.x = (deltaX / dt) * 1000
                        velocity.y = (deltaY / dt) * 1000
                    }

                    //  Cache this view's position information
                    lastX = newX
                    lastY = newY
                    lastEventTime = now

                    //  Pick the quadrant of the parent the view is heading to, from
                    //  its centre plus its velocity, and save the matching toolbar position.
                    val toRight = newX + viewWidth * 0.5 + velocity.x > parentWidth * 0.5f
                    val toBottom = newY + viewHeight * 0.5 + velocity.y > parentHeight * 0.5f
                    onRightHalf = toRight
                    // Quadrant numbers 1 to 4 match the corner order used by computePosition.
                    when (ValuePair(toBottom, toRight)) {
                        ValuePair(false, false) -> 1
                        ValuePair(true, false) -> 3
                        ValuePair(false, true) -> 2
                        ValuePair(true, true) -> 4
                        else -> 1
                    }.apply {
                        //  Update the saved toolbar position value with the new one.
                        context.getSharedPreferences(
                            "com.lantarex.viewer", Context.MODE_PRIVATE
                        ).edit().putInt("fabLL_toolbar_position", ToolbarPosition.ordinal(this))
                            .apply()
                    }

                    if (toolbarView.visibility == View.VISIBLE) {
                        // Dragging stops the toolbar from auto-hiding and drops its pending tasks.
                        toolbarView.autoHide = false
                        toolbarView.taskQueue.cancelAll()
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                //  Schedule the fade out; any pending task is cancelled first.
                scheduleDragLock()
                val rawX = event.getRawX()
                val rawY = event.getRawY()
                val deltaX = rawX - downRawX
                val deltaY = rawY - downRawY
                // A tap is movement under 10px on both axes from the down point. It must be set
                // before the snap, which skips the animation for taps.
                isTap = Math.abs(deltaX) < 10f && Math.abs(deltaY) < 10f

                //  Snap to the saved toolbar position.
                snapToToolbarPosition(view, true)

                //  On tablets, dismiss the coach marks when they are in that state.
                if (DeviceUtils.isTablet(context)) {
                    // On tablets, the coach marks are dismissed only when they are in this
                    // particular state.
                    if (coachMarksView.state == d_2.a(3)) {
                        coachMarksView.dismiss()
                    }
                }

                // A tap on the visible FAB returns the click result. Otherwise the toolbar gets
                // state 1.
                if (isTap) {
                    if (fabView.visibility == View.VISIBLE) {
                        // A tap on the visible FAB is handled as a click.
                        return fabView.performClick()
                    }
                    toolbarView.applyState(1)
                } else if (toolbarView.visibility == View.VISIBLE) {
                    // After a drag, reset the state of the visible toolbar and keep it visible.
                    toolbarView.applyState(0)
                    // After a drag, the toolbar is reset to state 0 and kept visible.
                    toolbarView.keepVisible()
                }
            }

            else -> {
                // Other actions are left unconsumed.
                return false
            }
        }

        return true
    }

    /**
     * @brief Cancels all pending tasks
     */
    public fun cancelPending() {
        handler.cancelAll();
    }
}
