package com.lantarex.viewer.android.ui.scroll;

import android.util.Property;

final class OffsetXProperty extends Property
{

    OffsetXProperty(Class class1, String s)
    {
        super(class1, s);
    }

    /**
     * Exposes the offset x for the animator; set writes into the current offset object.
     */
    public final Object get(Object obj)
    {
        return Float.valueOf(((ScaleManager)obj).offset.x);
    }

    public final void set(Object obj, Object obj1)
    {
        ((ScaleManager)obj).offset.x = ((Float)obj1).floatValue();
    }
}
