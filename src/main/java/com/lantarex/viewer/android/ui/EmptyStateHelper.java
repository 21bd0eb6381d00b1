package com.lantarex.viewer.android.ui;

import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;

/**
 * Controls the placeholder shown in place of a fragment's content. Helper
 * class that allows it to be easily shared across different fragments.
 */
public final class EmptyStateHelper {

    public EmptyStateHelper(EmptyStateHost host, Fragment fragment, FrameLayout frameLayout) {
        this.host = host;
        // Title and subtitle are searched in the whole frame, the rest only inside the
        // placeholder.
        placeholderView = frameLayout.findViewById(R.id.placeholder_view);
        placeholderLayout = (LinearLayout) placeholderView.findViewById(R.id.placeholder_layout);
        titleView = (TextView) frameLayout.findViewById(R.id.text_view_background_text_title);
        subtitleView = (TextView) frameLayout.findViewById(R.id.text_view_background_text_subtitle);
        // Lets links in the subtitle text respond to taps.
        subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
        graphicView = (ImageView) placeholderView.findViewById(R.id.image_view_placeholder_graphic);

        // Hide the placeholder graphic if the height of the screen is small
        DisplayMetrics displayMetrics = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Compares raw pixels against a dimension already converted to pixels; equal height also
        // hides the graphic.
        if (displayMetrics.heightPixels <= fragment.getResources().getDimension(R.dimen.min_height_dimension)) {
            graphicView.setVisibility(View.GONE);
        } else {
            graphicView.setVisibility(View.VISIBLE);
        }

        noMatchView = (TextView) placeholderView.findViewById(R.id.text_view_no_match_search);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public void setSearching(boolean isSearching) {
        this.searching = isSearching;

        updateVisibility();
    }

    /**
     * Searching forces the placeholder on even when the host has content, so setSearching(false)
     * is needed to bring the content back.
     */
    public void updateVisibility() {
        if (host.isEmpty() || searching) {
            placeholderView.setVisibility(View.VISIBLE);
            host.getContentView().setVisibility(View.GONE);
        } else {
            placeholderView.setVisibility(View.GONE);
            host.getContentView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * When no match is found from the search, hide the placeholder layout and show only a
     * "No match" text. This could be set to visible again giving it a false value.
     *
     * @param isNoMatch value used for base on whether it will or not show the "No match" text view.
     */
    public void setNoMatch(boolean isNoMatch) {
        // INVISIBLE rather than GONE keeps the placeholder layout's space, so the text does not
        // shift the layout.
        if (isNoMatch) {
            placeholderLayout.setVisibility(View.INVISIBLE);
            noMatchView.setVisibility(View.VISIBLE);
        } else {
            placeholderLayout.setVisibility(View.VISIBLE);
            noMatchView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Changing the view id also changes how the graphic is found later by id.
     */
    public void setGraphic(int id, int drawable) {
        graphicView.setId(id);
        graphicView.setImageResource(drawable);
    }

    private EmptyStateHost host;
    private boolean searching = false;
    private ImageView graphicView;
    private LinearLayout placeholderLayout;
    private TextView noMatchView;
    private View placeholderView;
    private TextView titleView;
    private TextView subtitleView;
}
