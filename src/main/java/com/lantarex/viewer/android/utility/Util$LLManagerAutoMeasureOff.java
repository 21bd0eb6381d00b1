package com.lantarex.viewer.android.utility;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A {@link LinearLayoutManager} with auto-measuring turned off.
 *
 * @see LinearLayoutManager
 */
public class Util$LLManagerAutoMeasureOff extends LinearLayoutManager {
    /**
     * Simple pass-through constructor for {@link LinearLayoutManager}.
     *
     * @param context the context to which this object is supplied
     */
    public Util$LLManagerAutoMeasureOff(Context context) {
        super(context);
    }

    /**
     * @return always {@code false}
     */
    @Override
    public final boolean g_() {
        // Constant false, and the only behaviour this class adds. The constructor just passes the
        // context through.
        return false;
    }
}
