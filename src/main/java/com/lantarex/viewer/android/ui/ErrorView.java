/*
 * A LinearLayout that shows a ConnectionEntry as an error: its id as the title, its description as
 * the message, and each tag as a clickable resolution row. The title and message TextViews are
 * found in onFinishInflate. setError may come before or after inflation, because updateViews
 * returns early until both the views and an error exist. Resolution TextViews are created on
 * demand and reused on later calls; this class never removes them, it only hides the ones not
 * needed.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.ConnectionEntry;
import com.lantarex.viewer.android.model.PendingCallback;

import java.util.ArrayList;
import java.util.Iterator;

public class ErrorView extends LinearLayout {
    private ConnectionEntry error;

    private TextView titleView;

    private TextView messageView;

    private ArrayList resolveViews;

    private ArrayList resolutions;

    public ErrorView(Context context) {
        super(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setError(ConnectionEntry error) {
        this.error = error;
        updateViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.error_title_text);
        messageView = (TextView) findViewById(R.id.error_message_text);
        resolveViews = new ArrayList<TextView>();
        updateViews();
    }

    private void updateViews() {
        // Before inflation or before setError, one of these is null, so nothing is drawn yet; the
        // other of the two calls repeats the update later.
        if (titleView == null || error == null) {
            return;
        }
        titleView.setText(error.getId());
        messageView.setText(error.getDescription());
        // Each tag is cast to PendingCallback below, so this list must hold only PendingCallback
        // objects.
        resolutions = error.getTags();
        // With no tags, the old resolution views are hidden and nothing more is done.
        if (resolutions.size() == 0) {
            for (Object old : resolveViews) {
                ((View) old).setVisibility(View.GONE);
            }
            return;
        }
        // Resolution views
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int hpadding = (int) getResources().getDimension(R.dimen.error_view_resolvetext_hpadding);
        int vpadding = (int) getResources().getDimension(R.dimen.error_view_resolvetext_vpadding);
        // Every new row shares this one params object: equal left and right margins, a bottom
        // margin, and no top margin.
        params.setMargins(hpadding, 0, hpadding, vpadding);
        // Hide all resolution views for reuse
        for (Iterator<?> iter = resolveViews.iterator(); iter.hasNext();) {
            TextView resolveView = (TextView) iter.next();
            resolveView.setVisibility(View.GONE);
        }
        // Create views if we don't have enough available for reuse
        int winCount = resolutions.size();
        int viewCount = resolveViews.size();
        // Only the shortfall is created. With three resolutions and one existing view, two
        // TextViews are added. With fewer resolutions than views, none are added and the extra
        // views stay hidden.
        for (int i = 0; i < winCount - viewCount; i++) {
            TextView text = new TextView(getContext());
            text.setTextColor(0xFF000000);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            // LinkMovementMethod, set above, lets clickable spans in the row respond to taps.
            android.support.v4.widget.TextViewCompat.setTextAppearance(text, android.R.style.TextAppearance_Small);
            // Add to collections
            resolveViews.add(text);
            addView(text, params);
        }
        // Update content and make visible
        for (int i = 0; i < resolutions.size(); i++) {
            TextView resolveView = (TextView) resolveViews.get(i);
            resolveView.setVisibility(View.VISIBLE);
            PendingCallback pcb = (PendingCallback) resolutions.get(i);
            SpannableString clickable = new SpannableString(pcb.getName());
            // The span covers the whole label, from index 0 to its length, and holds this view
            // together with the tag's callback.
            clickable.setSpan(new ErrorLinkSpan(this, pcb), 0, clickable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resolveView.setText(clickable);
        }
    }
}
