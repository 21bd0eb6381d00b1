package com.lantarex.viewer.android.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.DisplayUtils;

/**
 * This class abstracts the details involved in transitioning into and out of
 * full screen mode, whilst maintaining state.
 */
public final class FullscreenTransition {
    /**
     * Bundle keys; both must be present for restoreState to restore anything.
     */
    private static final String STATE_KEY_TRANSITIONING = "transitioning_state";

    private static final String STATE_KEY_URI = "current_uri";


    /**
     * True once the transition into full screen has completed, until the
     * transition out of it has ended.
     */
    boolean transitioning = false;

    /**
     * True if the UI is in the process of re-transitioning into the full screen
     * view after having lost and regained focus.
     */
    boolean resuming = false;

    /**
     * The grid item which is the point of origin for transitions.
     */
    ConnectionViewHolder source;

    /**
     * The image view which will host the placeholder during the transition.
     */
    ImageView imageView;

    /**
     * The {@link Uri} of the current identity to be displayed full screen. This
     * represents the state of the UI.
     */
    Uri uri;

    /**
     * A callback for events during our transition.
     */
    TransitionCallback callback;


    private Activity activity;

    private float scale;

    /**
     * sourceRect is widened or heightened by computeRects to match the screen aspect, so it is not
     * the raw item bounds afterwards.
     */
    private Rect sourceRect, targetRect;

    /**
     * The blank bitmap shown in the image view during the transition.
     */
    private Bitmap snapshot = null;

    /**
     * Create a new full screen transition instance.
     *
     * @param callback The callback to be used for transition events.
     * @param activity The activity invoking this instance.
     */
    public FullscreenTransition(TransitionCallback callback, Activity activity) {

        this.callback = callback;
        this.activity = activity;

        sourceRect = new Rect();
        targetRect = new Rect();
    }

    /**
     * Creates a solid white placeholder of the given size.
     */
    private static Bitmap createBlankBitmap(final int width, final int height, final Bitmap.Config config) {
        final Bitmap bm = Bitmap.createBitmap(width, height, config);

        bm.eraseColor(Color.WHITE);

        return bm;
    }

    public void restoreState(Bundle savedInstanceState) {
        // Restores only when both keys exist; saveState omits the URI when none is set, so a saved
        // state without a URI restores nothing.
        if (savedInstanceState.containsKey(STATE_KEY_TRANSITIONING) &&
            savedInstanceState.containsKey(STATE_KEY_URI)) {

            transitioning = savedInstanceState.getBoolean(STATE_KEY_TRANSITIONING);
            // getString yields null if the stored value is null, and Uri.parse then throws.
            uri = Uri.parse(savedInstanceState.getString(STATE_KEY_URI));

            // If we were in the middle of a transition we'll need to resume it
            // when the grid items lay out again.
            if (transitioning) {
                resuming = true;
            }
        }

    }

    /**
     * The flag is always written; the URI only when present.
     */
    public void saveState(Bundle state) {
        state.putBoolean(STATE_KEY_TRANSITIONING, transitioning);

        if (null != uri) {
            state.putString(STATE_KEY_URI, uri.toString());
        }
    }

    private Bitmap createSnapshot() {
        // Sized to the source item, and stored so the latest placeholder stays referenced.
        snapshot = createBlankBitmap(
                source.itemView.getWidth(),
                source.itemView.getHeight(),
                Bitmap.Config.ARGB_8888);

        return snapshot;
    }

    public void setImageView(final ImageView imageView) {
        this.imageView = imageView;
    }

    public void showScreenPlaceholder() {
        // Uses whole display size, not this window's, for the placeholder.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        snapshot = createBlankBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        imageView.setImageBitmap(snapshot);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Start the animation to transition into the full screen version of the
     * connection represented by the passed view holder and {@link Uri}.
     * <p>
     * If insufficient data is supplied to correctly perform a transition, the
     * method will silently abort and avoid putting the application in a
     * transitioning state.
     *
     * @param source   the grid view holder containing the data for the
     *                 full screen render target.
     * @param uri      the URI used to uniquely identify the full screen
     *                 view in an activity.
     */
    public void animateIn(final ConnectionViewHolder source, final Uri uri) {
        // Returns before any state change, so transitioning stays false; imageView must already be
        // set.
        if (null == callback || null == uri || null == source) {
            return;
        }

        this.source = source;

        this.uri = uri;

        // Must run before the animators read sourceRect, targetRect and scale.
        computeRects();

        imageView.setImageBitmap(createSnapshot());
        imageView.setVisibility(View.VISIBLE);

        // hide the source item while transitioning.
        setImageAlpha(0.0f);

        // create both animations to run in parallel
        AnimatorSet animations = new AnimatorSet();

        // Pivots at the top-left so scaling shrinks towards the translated corner.
        resetPivots();

        // Phones animate vertically only, since the placeholder already spans the screen width.
        if (DisplayUtils.isPhone(activity)) {
            // animate the placeholder on Y only
            Animator translateY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y,
                    sourceRect.top, targetRect.top);
            // Grows from the source's scale to full size.
            Animator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, scale, 1);
            // animate the details overlay into visibility.
            Animator overlayAlpha = ObjectAnimator.ofFloat(callback.getOverlayView(), View.ALPHA, 0.0f, 1.0f);
            // combine and start the animations
            animations.play(translateY).with(scaleY).with(overlayAlpha);
        } else {
            // animate the placeholder on both X and Y
            Animator translateX = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X,
                    sourceRect.left, targetRect.left);

            Animator translateY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y,
                    sourceRect.top, targetRect.top);

            Animator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, scale, 1);
            Animator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, scale, 1);

            // animate the details overlay into visibility.
            Animator overlayAlpha = ObjectAnimator.ofFloat(callback.getOverlayView(), View.ALPHA, 0.0f, 1.0f);

            // combine and start the animations
            animations.play(translateX).with(translateY)
                    .with(scaleX).with(scaleY)
                    .with(overlayAlpha);

        }

        animations.setDuration(activity.getResources().getInteger(
                R.integer.default_duration_short));
        animations.setInterpolator(new DecelerateInterpolator());
        // The listener marks the transition done only when the animation ends.
        animations.addListener(new EnterAnimationListener(this));
        animations.start();

    }

    /**
     * Measures item and window, then sets scale and pads sourceRect to the window's aspect.
     * Example: 200x100 item, 1000x800 window: ratios 1.25 and 2.0, scale 200/1000 = 0.2, scaled
     * height 160, so top and bottom move out by 30.
     */
    final void computeRects() {
        source.itemView.getGlobalVisibleRect(sourceRect);

        // phones are easy
        if (DisplayUtils.isPhone(activity)) {
            activity.getWindow().getDecorView().getGlobalVisibleRect(targetRect);

            // Phones scale on height alone; width is not adjusted.
            scale = sourceRect.height() / (float) targetRect.height();

            return;
        }

        // get global visible rect for the entire screen
        activity.getWindow().getDecorView().getGlobalVisibleRect(targetRect);

        // check target/source aspect ratio
        float targetRatio = targetRect.width() / (float) targetRect.height();
        float sourceRatio = sourceRect.width() / (float) sourceRect.height();

        // A wider window than source fits by height, so the source is widened evenly on both
        // sides.
        if (targetRatio > sourceRatio) {
            scale = sourceRect.height() / (float) targetRect.height();

            // readjust width
            float screenHeightAtScale = scale * targetRect.width();
            float offset = (screenHeightAtScale - sourceRect.width()) / 2;
            // Offsets are truncated to whole pixels when stored into the int rect.
            sourceRect.left -= offset;
            sourceRect.right += offset;
        } else {
            scale = sourceRect.width() / (float) targetRect.width();

            // readjust height
            float screenHeightAtScale = scale * targetRect.height();
            float offset = (screenHeightAtScale - sourceRect.height()) / 2;
            sourceRect.top -= offset;
            sourceRect.bottom += offset;
        }
    }

    final void setImageAlpha(float alpha) {
        // Hides or restores the source item only on tablets.
        if (DisplayUtils.isTablet(activity)) {
            source.itemView.setAlpha(alpha);
        }
    }

    /**
     * Animate out of the full screen view.
     */
    public void animateOut() {
        // Runs only after the enter animation finished and not while a resume is still pending.
        if (!transitioning || resuming) {
            return;
        }

        if (callback == null) {
            return;
        }

        // create animation for exiting full screen
        AnimatorSet animations = new AnimatorSet();

        resetPivots();

        // Phones reuse the current placeholder; tablets swap in one sized to the source item.
        if (DisplayUtils.isPhone(activity)) {
            // Y transitions on the imageview
            Animator translateY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y,
                    targetRect.top, sourceRect.top);

            Animator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1, scale);

            // Alpha transitions on the overlay view.
            Animator overlayAlpha = ObjectAnimator.ofFloat(callback.getOverlayView(), View.ALPHA, 1.0f, 0.0f);

            // start the animations
            animations.play(translateY).with(scaleY).with(overlayAlpha);

        } else {
            // Animators get only end values, so they start from the view's current position and
            // scale.
            imageView.setImageBitmap(createSnapshot());

            // X and Y transitions on the imageview
            Animator translateX = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X,
                    sourceRect.left);

            Animator translateY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y,
                    sourceRect.top);

            Animator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, scale);
            Animator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, scale);

            // Alpha transitions on the overlay view
            Animator overlayAlpha = ObjectAnimator.ofFloat(callback.getOverlayView(), View.ALPHA, 1.0f, 0.0f);

            // start the animations
            animations.play(translateX).with(translateY)
                    .with(scaleX).with(scaleY)
                    .with(overlayAlpha);
        }

        // configure and start animations
        animations.setDuration(activity.getResources().getInteger(
                R.integer.default_duration_short));
        animations.setInterpolator(new DecelerateInterpolator());
        animations.addListener(new ExitAnimationListener(this));
        animations.start();
    }

    /**
     * Both pivots are reset before every animation since other code may change them.
     */
    private void resetPivots() {
        imageView.setPivotY(0.0f);
        imageView.setPivotX(0.0f);
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isResuming() {
        return resuming;
    }

    /**
     * Defers the resume until the item's next layout, when its bounds are real.
     */
    public void attachSource(final ConnectionViewHolder source) {
        this.source = source;
        this.source.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new TransitionLayoutListener(this));
    }

}
