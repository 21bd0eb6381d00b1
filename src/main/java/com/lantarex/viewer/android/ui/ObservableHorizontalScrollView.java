/*
 * A HorizontalScrollView that tells each registered ScrollListener how far the view moved sideways
 * on every scroll change.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import scroll.ScrollListener;

import java.util.ArrayList;

public class ObservableHorizontalScrollView
        extends HorizontalScrollView
{
    private ArrayList<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the inherited protected method public so other code can read the scroll range; the
     * value is not changed.
     */
    @Override
    public final int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    public final void addScrollListener(ScrollListener l) {
        // Adding the same listener again does nothing, so it gets each change only once.
        if (!this.scrollListeners.contains(l)) {
            this.scrollListeners.add(l);
        }
    }

    @Override
    protected final void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        for (ScrollListener l : this.scrollListeners) {
            // Only the horizontal change is passed: scrolling from 120 to 150 gives 30, and
            // scrolling back gives -30.
            l.onScroll(newX - oldX);
        }
    }
}
