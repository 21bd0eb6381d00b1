/*
 * A LinearLayout with only the two constructors; GridTileLayout builds on it to make square tiles.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ListItemLayout extends LinearLayout
{
    public ListItemLayout(Context context)
    {
        super(context);
    }

    public ListItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
