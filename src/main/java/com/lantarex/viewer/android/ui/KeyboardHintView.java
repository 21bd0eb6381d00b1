package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;

/**
 * A simple view containing a view to display the user hint for the
 * keyboard when launching. It automatically hides after scrolling
 */
public final class KeyboardHintView extends FrameLayout {

    private boolean hintEnabled;
    private TextView hintView;
    private float scrollOffset;
    private final float scrollThreshold;

    /**
     * Creates the view, adding the hint only while it is enabled in the preferences.
     * @param context Context
     */
    public KeyboardHintView(final Context context) {
        super(context);

        scrollOffset = 0.0f;

        // The hint is shown by default until scrolling turns it off for good.
        hintEnabled = getContext()
                          .getSharedPreferences("com.lantarex.viewer", 0)
                          .getBoolean("com.lantarex.viewer.hintenabled",
                                  true);

        // This is the total scroll distance in pixels that fades the hint out completely.
        scrollThreshold =
                getContext().getResources().getDimension(
                        R.dimen.scroll_before_hide);

        // When the hint is disabled no child is added, so the view stays empty.
        if (hintEnabled) {
            LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            setBackgroundColor(getResources().getColor(
                    R.color.transparent_extension_keyboard_bg));
            hintView =
                    (TextView) inflater.inflate(
                            R.layout.hint_keybar_textview, this, false);
            addView(hintView);
        }
    }

    /**
     * Handle the keyboard scroll amount
     *
     * @param xPixelOffset Horizontal scroll amount in pixels
     */
    public void onKeyboardScrolled(final int xPixelOffset) {
        if (hintEnabled) {
            // Scrolling in both directions counts toward hiding, so scrolling back and forth still
            // builds up the total.
            scrollOffset += Math.abs(xPixelOffset);
            if (scrollOffset < scrollThreshold) {
                // The hint fades out as the scroll total grows, for example 30 px scrolled with a
                // 120 px threshold gives alpha 90/120 = 0.75.
                float alpha = (scrollThreshold - scrollOffset) / scrollThreshold;
                setAlpha(alpha);
            } else {
                // Once the threshold is reached, the hint is disabled in the preferences, so later
                // instances never show it.
                hintEnabled = false;
                setVisibility(View.GONE);
                getContext()
                        .getSharedPreferences("com.lantarex.viewer", 0)
                        .edit()
                        .putBoolean("com.lantarex.viewer.hintenabled",
                                false)
                        .apply();
            }
        }
    }
}
