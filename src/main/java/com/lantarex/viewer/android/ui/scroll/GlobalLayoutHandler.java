/*
 * Global layout listener that DesktopView registers on API 18 and below; on each layout pass it
 * logs the view's current width and height and forwards them to the view's layoutListener.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.view.ViewTreeObserver;

import com.lantarex.viewer.android.app.util.LogUtils;

final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener
{
    GlobalLayoutHandler(DesktopView view)
    {
        this.view = view;
    }

    final DesktopView view;

    @Override
    public final void onGlobalLayout()
    {
        LogUtils.log(100, "DesktopView",
                String.format("onGlobalLayout width: [%d] height: [%d]",
                        this.view.getWidth(), this.view.getHeight()));
    
        this.view.layoutListener.onSizeChanged(this.view.getWidth(), this.view.getHeight());
    }
}
