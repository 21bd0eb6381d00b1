package com.lantarex.viewer.android.ui.scroll;

import android.util.Property;

final class OffsetYProperty extends Property
{

    OffsetYProperty(Class class1, String s)
    {
        super(class1, s);
    }

    /**
     * Exposes the offset y for the animator; set writes into the current offset object.
     */
    public final Object get(Object obj)
    {
        return Float.valueOf(((ScaleManager)obj).offset.y);
    }

    public final void set(Object obj, Object obj1)
    {
        ((ScaleManager)obj).offset.y = ((Float)obj1).floatValue();
    }
}
