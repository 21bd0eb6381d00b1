package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link android.widget.ScrollView} that notifies when its content scrolls.
 *
 * @see #addScrollListener(VoidCallback)
 */
public class ObservableScrollView extends ScrollView {
    /**
     * Listeners are kept for the life of the view; nothing in this class removes them.
     */
    private ArrayList scrollListeners = new ArrayList<VoidCallback>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        final List listeners = this.scrollListeners;
        // Every scroll change notifies every listener, in the order they were added.
        for (Object scrollListener : listeners) {
            ((VoidCallback) scrollListener).onPerform();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int computeVerticalScrollRange() {
        // This override only widens the inherited protected method to public so other classes can
        // read the scroll range.
        return super.computeVerticalScrollRange();
    }

    /**
     * Adds a listener to be notified when the content of this {@link android.widget.ScrollView}
     * scrolls.
     * @param scrollListener the listener to be notified.
     */
    public final void addScrollListener(VoidCallback scrollListener) {
        // A listener added twice is kept once, so it still fires once per change.
        if (!this.scrollListeners.contains(scrollListener)) {
            this.scrollListeners.add(scrollListener);
        }
    }
}
