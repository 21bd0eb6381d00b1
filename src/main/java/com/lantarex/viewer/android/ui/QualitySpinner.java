/*
 * A Spinner whose choices come from the quality_array resource. Both constructors set up the same
 * adapter, so the choices are the same whichever constructor builds it.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lantarex.viewer.android.R;

public class QualitySpinner
        extends Spinner
{
    public QualitySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the string array from the context's resources and shows the chosen item with the
        // platform's simple item layout.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.quality_array, android.R.layout.simple_spinner_item);
        // The open drop-down uses its own row layout, apart from the closed spinner's view.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public QualitySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.quality_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
