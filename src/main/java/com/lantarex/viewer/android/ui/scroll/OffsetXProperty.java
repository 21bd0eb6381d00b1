/*
 * Animatable property that reads and writes a ScaleManager's horizontal pan offset, so
 * ObjectAnimator moves offset.x in place on each frame.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.util.Property;

final class OffsetXProperty extends Property
{

    OffsetXProperty(Class type, String name)
    {
        super(type, name);
    }

    public final Object get(Object manager)
    {
        return Float.valueOf(((ScaleManager)manager).offset.x);
    }

    public final void set(Object manager, Object value)
    {
        ((ScaleManager)manager).offset.x = ((Float)value).floatValue();
    }
}
