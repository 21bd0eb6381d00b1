/*
 * Scales dp to pixels by the system display density; at density 2.0, 16 dp gives 32.0 px.
 */
package com.lantarex.viewer.android.utility;

import android.content.res.Resources;

public class SizeConverter {
    
    public static float convertDpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        float px = dp * density;
        return px;
    }
}
