package com.lantarex.viewer.android.input.touch;

import android.view.ViewGroup;

/**
 * Additional interception interface methods used by implementation.
 */
public interface DelegateInterceptingViewGroup extends InterceptingViewGroup
{
    /**
     * Gives the delegate the layout whose scroll offset and children it inspects; it must be
     * called before any touch event is handled.
     */
    void setViewGroup(ViewGroup viewGroup);
}
