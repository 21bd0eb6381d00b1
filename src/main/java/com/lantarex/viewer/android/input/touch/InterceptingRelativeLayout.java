/*
 * A RelativeLayout that lets a separately loaded helper observe every touch event it intercepts.
 * Each constructor loads the helper by class name. Any load failure substitutes
 * NullInterceptingViewGroupImpl, which does nothing. The touch listener is forwarded straight to
 * whichever helper was loaded.
 */
package com.lantarex.viewer.android.input.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptingRelativeLayout extends RelativeLayout implements InterceptingViewGroup
{
    @Override
    public void setInterceptedTouchEventListener(TouchAdapter touchAdaptor)
    {
        mImplementation.setInterceptedTouchEventListener(touchAdaptor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // The helper's return value is discarded, and the decision comes from RelativeLayout, so
        // the helper only watches events.
        mImplementation.onInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    public InterceptingRelativeLayout(Context context)
    {
        super(context);
        mImplementation = loadImplementation(context);
    }

    public InterceptingRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mImplementation = loadImplementation(context);
    }

    public InterceptingRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mImplementation = loadImplementation(context);
    }

    /**
     * Loads the class through the context's class loader and gives it this layout via setViewGroup
     * before the constructor returns. Any of the caught errors, VerifyError included, yields the
     * no-op version, so mImplementation is never null.
     */
    private InterceptingViewGroup loadImplementation(Context context)
    {
        InterceptingViewGroup implementation;
        ClassLoader cl = context.getClassLoader();

        try
        {
            Class<?> customClass = cl.loadClass(IMPLEMENTATION_CLASS_NAME);
            implementation = (DelegateInterceptingViewGroup)customClass.newInstance();
            ((DelegateInterceptingViewGroup)implementation).setViewGroup(this);

            Log.i(TAG, "Successfully loaded InterceptingViewGroupImpl");
        }
        catch(ClassNotFoundException | IllegalArgumentException |
                InstantiationException | IllegalAccessException | VerifyError loadError)
        {
            Log.i(TAG, "Failed to load InterceptingViewGroupImpl");
            implementation = new NullInterceptingViewGroupImpl();
        }

        return implementation;
    }

    private final static String TAG = "InterceptingRelativeLayout";
    private final static String IMPLEMENTATION_CLASS_NAME = "com.lantarex.viewer.android.input.touch.InterceptingViewGroupImpl";
    final InterceptingViewGroup mImplementation;
}
