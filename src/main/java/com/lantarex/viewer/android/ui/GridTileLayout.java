/*
 * A ListItemLayout measured as a square tile, with its children measured against its width.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;

public class GridTileLayout extends ListItemLayout
{
    public GridTileLayout(Context context)
    {
        super(context);
    }

    public GridTileLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square tile: the height follows the measured width.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);

        // Children are measured with the width spec in both directions, so the tile's width also
        // limits them vertically.
        measureChildren(widthMeasureSpec, widthMeasureSpec);
    }
}
