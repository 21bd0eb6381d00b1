/*
 * Shows a blocking progress overlay. Three image animators run with staggered delays while the
 * view is shown and its window has focus. A primary label or a reconnect message sits beneath
 * them, and a cancel button fades in once the view is attached. The fields shown, text and
 * reconnectMessage are the state that survives instance saving, and applyState pushes them back
 * onto the child views after inflation and after a restore. The child views are only looked up in
 * onFinishInflate, so every other method that touches them depends on that having run first.
 */
package com.lantarex.viewer.android.ui;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;

/**
 * A progress overlay with three animated images, status texts and a cancel button.
 */
public class ProgressView extends LinearLayout {
    private Button cancelButton;
    private ImageView verticalImage;
    private ImageView normalImage;
    private ImageView connectingImage;
    private TextView progressText;
    private TextView reconnectText;
    /**
     * Starts true, so the first applyState call shows the overlay and starts its animators unless
     * a restored state says otherwise.
     */
    private boolean shown = true;
    /**
     * Kept alongside the views so onSaveInstanceState can store them and applyState can reapply
     * them.
     */
    private String text;
    private String reconnectMessage;
    private ObjectAnimator animatorVertical;
    private ObjectAnimator animatorNormal;
    private ObjectAnimator animatorConnecting;
    private Animation fadeInAnimation;
    /**
     * False when the system animator duration scale is zero; then neither show nor
     * onWindowFocusChanged starts the animators.
     */
    private boolean animationsEnabled = true;
    private CardView cancelCardView;

    public ProgressView(Context context) { super(context); inflateLayout(context); }

    public ProgressView(Context context, AttributeSet attrs) { super(context, attrs); inflateLayout(context); }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); inflateLayout(context); }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.overlay_progress, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Consume touch events over this view
        this.setOnTouchListener(new ProgressTouchConsumer(this));

        // Check whether animation is turned off in device settings
        this.animationsEnabled = Settings.Global.getFloat(this.getContext().getContentResolver(),
            Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) > 0;

        // The same animator resource is loaded three times so each image gets its own animator,
        // and start delays of 0, 150 and 300 ms stagger the three images.
        this.verticalImage = (ImageView) this.findViewById(R.id.progress_image_v);
        this.animatorVertical = (ObjectAnimator)AnimatorInflater.loadAnimator(this.getContext(),
            R.animator.progress_animation);
        this.animatorVertical.setTarget(this.verticalImage);

        this.normalImage = (ImageView) this.findViewById(R.id.progress_image_n);
        this.animatorNormal = (ObjectAnimator)AnimatorInflater.loadAnimator(this.getContext(),
            R.animator.progress_animation);
        this.animatorNormal.setStartDelay(150);
        this.animatorNormal.setTarget(this.normalImage);

        this.connectingImage = (ImageView) this.findViewById(R.id.progress_image_c);
        this.animatorConnecting = (ObjectAnimator)AnimatorInflater.loadAnimator(this.getContext(),
            R.animator.progress_animation);
        this.animatorConnecting.setStartDelay(300);
        this.animatorConnecting.setTarget(this.connectingImage);

        this.progressText = (TextView) this.findViewById(R.id.overlay_progress_text);
        this.reconnectText = (TextView) this.findViewById(R.id.overlay_progress_reconnect_text);

        this.cancelButton = (Button) this.findViewById(R.id.progress_cancel);
        // The cancel button and its card start invisible and are only made visible, with a
        // fade-in, in onAttachedToWindow; both share the one fadeInAnimation instance.
        this.cancelButton.setVisibility(INVISIBLE);
        this.cancelCardView = (CardView) this.findViewById(R.id.progress_cancel_cardview);
        this.cancelCardView.setVisibility(INVISIBLE);
        this.fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

        Drawable background = this.getBackground();
        // Full opacity, 255 of 255; setReconnectText lowers it to 192, about 75%, while a
        // reconnect message is shown.
        background.setAlpha(255);

        // Applies the initial shown state and any stored texts to the views just found.
        this.applyState();
    }

    /**
     * Shows the progress indicator.
     */
    public final void show() {
        this.setVisibility(VISIBLE);
        this.setAlpha(1.0f);
        // Without window focus the animators stay stopped; onWindowFocusChanged starts them once
        // focus arrives while shown is true.
        if (animationsEnabled && this.hasWindowFocus()) {
            this.animatorVertical.start();
            this.animatorNormal.start();
            this.animatorConnecting.start();
        }
        this.shown = true;
    }

    /**
     * Hides the progress indicator.
     */
    public final void hide() {
        // When animations are disabled, neither show nor onWindowFocusChanged has started the
        // animators, so there is nothing to cancel.
        if (animationsEnabled) {
            this.animatorVertical.cancel();
            this.animatorNormal.cancel();
            this.animatorConnecting.cancel();
        }
        // GONE rather than INVISIBLE, so the overlay takes no layout space while hidden.
        this.setVisibility(GONE);
        this.shown = false;
    }

    /**
     * Sets the primary text label under the indicator.
     * @param text the primary text label.
     */
    public final void setText(String text) {
        this.text = text;
        this.progressText.setText(text);
    }

    /**
     * Sets the secondary text label under the indicator to display reconnect messages. This makes
     * the background 75% opaque.
     * @param reconnectText the secondary text label.
     */
    public final void setReconnectText(String reconnectText) {
        this.reconnectMessage = reconnectText;

        Drawable progressFade = this.getBackground();
        // A null or empty message clears the reconnect state: the primary label returns and the
        // background goes back to fully opaque.
        if (TextUtils.isEmpty(reconnectText)) {
            // Fade everything back in
            this.progressText.setVisibility(VISIBLE);
            this.reconnectText.setText(reconnectText);
            progressFade.setAlpha(255);
        } else {
            // Fade back so that the reconnect message stands out
            this.progressText.setVisibility(GONE);
            this.reconnectText.setText(reconnectText);
            progressFade.setAlpha(192);
        }
    }

    /**
     * Set a listener to be called when the cancel button is pressed.
     * @param listener the {@link android.view.View.OnClickListener listener} to be called.
     */
    public final void setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach makes the cancel button and card visible again and replays the shared
        // fade-in on both.
        this.cancelButton.setVisibility(VISIBLE);
        this.cancelButton.startAnimation(fadeInAnimation);
        this.cancelCardView.setVisibility(VISIBLE);
        this.cancelCardView.startAnimation(fadeInAnimation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is nested under its own key so onRestoreInstanceState can unwrap it
        // and hand it back to super.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("mShown", this.shown);
        bundle.putString("mText", this.text);
        bundle.putString("mReconnectText", this.reconnectMessage);
        return bundle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a Bundle is passed to super unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.reconnectMessage = bundle.getString("mReconnectText");
            this.text = bundle.getString("mText");
            this.shown = bundle.getBoolean("mShown");
            state = bundle.getParcelable("instanceState");
            // Reapplies the restored values to the views. An empty restored reconnect message is
            // not applied, so the label and background keep whatever they currently show.
            this.applyState();
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Any other case cancels all three animators: losing focus, shown being false, or
        // animations being disabled.
        if (animationsEnabled && hasFocus && this.shown) {
            this.animatorVertical.start();
            this.animatorNormal.start();
            this.animatorConnecting.start();
        } else {
            this.animatorVertical.cancel();
            this.animatorNormal.cancel();
            this.animatorConnecting.cancel();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animators when the view leaves its window, whatever the shown state.
        this.animatorVertical.cancel();
        this.animatorNormal.cancel();
        this.animatorConnecting.cancel();
    }

    /**
     * This hides the progress view's children, overriding the logic about whether the indicator is
     * visible. The progress view itself will be visible, but there will be nothing to see except
     * its background.
     */
    public final void hideAllContent() {
        // show only changes this view's visibility and alpha, so these children stay GONE after a
        // later show. setReconnectText with an empty message makes only the primary label visible
        // again.
        this.verticalImage.setVisibility(GONE);
        this.normalImage.setVisibility(GONE);
        this.connectingImage.setVisibility(GONE);
        this.cancelCardView.setVisibility(GONE);
        this.progressText.setVisibility(GONE);
        this.reconnectText.setVisibility(GONE);
        this.setVisibility(VISIBLE);
    }

    private void applyState() {
        // Apply the stored visibility and texts to the views.
        if (this.shown) {
            this.show();
        } else {
            this.hide();
        }
        // A null text leaves the label's current text in place; show or hide above always runs, so
        // this also starts or cancels the animators.
        if (this.text != null) {
            this.setText(this.text);
        }
        if (!TextUtils.isEmpty(this.reconnectMessage)) {
            this.setReconnectText(this.reconnectMessage);
        }
    }
}
