package com.lantarex.viewer.android.ui.scroll;

import android.util.Property;

final class ScaleProperty extends Property
{

    ScaleProperty(Class class1, String s)
    {
        super(class1, s);
    }

    /**
     * Exposes the scale for the animator, bypassing the fixed-scale check.
     */
    public final Object get(Object obj)
    {
        return Float.valueOf(((ScaleManager)obj).scale);
    }

    public final void set(Object obj, Object obj1)
    {
        ((ScaleManager)obj).scale = ((Float)obj1).floatValue();
    }
}
