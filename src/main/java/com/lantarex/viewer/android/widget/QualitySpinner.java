/*
 * Spinner whose choices come from the quality_array string-array resource, shown with the
 * platform's standard spinner item and drop-down layouts.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lantarex.viewer.android.R;

public class QualitySpinner extends Spinner {
    public QualitySpinner(Context context) {
        this(context, null, 0);
        configure();
    }

    public QualitySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        configure();
        return;
    }

    public QualitySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        configure();
        return;
    }

    /**
     * Each constructor calls this; a repeated call replaces the adapter with an identical one.
     */
    private void configure() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.quality_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        return;
    }
}
