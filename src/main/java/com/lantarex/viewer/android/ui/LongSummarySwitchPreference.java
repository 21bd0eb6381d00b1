/*
 * A compat switch preference that lets its summary text wrap over many lines.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;
import android.widget.TextView;

public class LongSummarySwitchPreference extends SwitchPreferenceCompat {

    public LongSummarySwitchPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public LongSummarySwitchPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder)
    {
        // After the base binding, the summary TextView in the holder is allowed up to 100 lines;
        // the bound layout must contain a view with android.R.id.summary.
        super.onBindViewHolder(holder);
        ((TextView) holder.findViewById(android.R.id.summary)).setMaxLines(100);
    }
}
