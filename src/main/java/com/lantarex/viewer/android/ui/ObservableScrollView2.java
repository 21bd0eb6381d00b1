/*
 * Horizontal scroll view that reports every scroll change to its registered ScrollListener
 * instances as a horizontal delta, and makes its scroll range public.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * Allows us to get notified when the ScrollView gets scrolled.
 */
public final class ObservableScrollView2 extends HorizontalScrollView {
    private ArrayList listeners = new ArrayList();

    public ObservableScrollView2(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only l - oldl is passed on: moving from 120 to 150 reports 30, and scrolling back
        // reports -30. Listeners run in the order they were added, after the superclass update.
        for (java.util.Iterator it = listeners.iterator(); it.hasNext();) {
            ((ScrollListener) it.next()).onScrolled(l - oldl);
        }
    }

    /**
     * Widens the inherited horizontal range to public.
     */
    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    public void addScrollListener(ScrollListener listener) {
        // contains uses equals, so adding the same listener twice still notifies it only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
