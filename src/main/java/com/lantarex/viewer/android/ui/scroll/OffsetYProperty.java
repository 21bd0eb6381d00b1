/*
 * Animatable property that reads and writes a ScaleManager's vertical pan offset, so
 * ObjectAnimator moves offset.y in place on each frame.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.util.Property;

final class OffsetYProperty extends Property
{

    OffsetYProperty(Class type, String name)
    {
        super(type, name);
    }

    public final Object get(Object manager)
    {
        return Float.valueOf(((ScaleManager)manager).offset.y);
    }

    public final void set(Object manager, Object value)
    {
        ((ScaleManager)manager).offset.y = ((Float)value).floatValue();
    }
}
