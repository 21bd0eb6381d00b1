/*
 * Animatable property over a ScaleManager's raw scale field, which ObjectAnimator sets directly
 * without the ZoomController adjustment that applyScale makes.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.util.Property;

final class ScaleProperty extends Property
{

    ScaleProperty(Class type, String name)
    {
        super(type, name);
    }

    public final Object get(Object manager)
    {
        return Float.valueOf(((ScaleManager)manager).scale);
    }

    public final void set(Object manager, Object value)
    {
        ((ScaleManager)manager).scale = ((Float)value).floatValue();
    }
}
