/*
 * Shows a CloudErrorInfo's title, message and optional resolution in three child TextViews.
 * setError stores the error and onFinishInflate looks up the children, and both then call
 * updateViews. updateViews fills the views only when both an error and the children are present,
 * so the two calls can happen in either order.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.CloudErrorInfo;

/**
 * This view holds an error message related to Cloud connectivity.
 */

public class CloudErrorView extends LinearLayout
{

    /**
     * Stays null until setError is called, and while it is null updateViews leaves the children
     * untouched.
     */
    CloudErrorInfo error;

    private TextView titleView;

    private TextView messageView;

    private TextView resolutionView;


    public CloudErrorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public CloudErrorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public CloudErrorView(Context context)
    {
        super(context);
    }


    private void updateViews()
    {
        // Testing titleView alone is enough to know inflation has finished, because
        // onFinishInflate assigns all three children together.
        if ((titleView != null) && (error != null))
        {
            titleView.setText(error.getTitle());
            messageView.setText(error.getMessage());

            // The resolution view is shown when there is resolution text and hidden, with its
            // text and touch listener cleared, when there is none.
            if (!TextUtils.isEmpty(error.getResolution()))
            {
                resolutionView.setVisibility(VISIBLE);
                SpannableString underlined =
                                             new SpannableString(error.getResolution());
                // The underline covers the whole text, from 0 to its length, with no span flags.
                underlined.setSpan(new UnderlineSpan(), 0,
                                   underlined.length(), 0);
                resolutionView.setText(underlined);
                // A new listener bound to this view is set on each update and replaces the
                // previous one.
                resolutionView.setOnTouchListener(new ResolutionTouchListener(
                                                                              this));
            }
            else
            {
                resolutionView.setText(null);
                resolutionView.setOnTouchListener(null);
                resolutionView.setVisibility(GONE);
            }

        }

    }


    public final void setError(CloudErrorInfo error)
    {
        this.error = error;
        updateViews();
    }


    /**
     * Finds the children once XML inflation is done and then renders any error that was set before
     * this point.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        titleView = (TextView)findViewById(R.id.error_title_text);
        messageView = (TextView)findViewById(R.id.error_message_text);
        resolutionView = (TextView)findViewById(R.id.error_resolution_text);

        updateViews();

    }

}
