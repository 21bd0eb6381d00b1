/*
 * Infers whether a soft keyboard is showing by comparing the visible content area with the full
 * size, then notifies weakly held TouchListener objects. Size arrives through setSize, and insets
 * arrive through onVisibleRectChanged, either directly or derived by onSizeChanged from shrinkage
 * below the largest size seen. Each accepted change sends the visible frame to every live
 * listener, while shown and hidden callbacks fire only on a transition. Nothing is reported until
 * setSize gives a non-zero size and enable has been called.
 */
package com.lantarex.viewer.android.utility;

import android.graphics.Rect;

import com.lantarex.viewer.android.ui.VisibleRectListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class KeyboardListener implements VisibleRectListener {
    private Rect contentBounds;
    private int width;
    private int height;
    private boolean keyboardShown;
    /**
     * Holds WeakReference entries, so listeners must be kept alive elsewhere; since WeakReference
     * compares by identity, adding one listener twice yields two entries and duplicate callbacks.
     */
    private Set listeners;
    private Rect visibleFrame;
    private boolean enabled;
    private int lastWidth;
    private int lastHeight;
    private int maxWidth;
    private int maxHeight;

    public KeyboardListener(TouchListener... listeners) {
        this.listeners = new HashSet<WeakReference<TouchListener>>();
        this.contentBounds = new Rect();
        this.visibleFrame = new Rect();
        // Starts disabled: until enable is called, bounds are still recorded but no callbacks
        // fire.
        this.enabled = false;

        for (TouchListener listener : listeners) {
            addListener(listener);
        }
    }

    //hold on to lastWidth and height, compare to new ones, pass to onVisibleRectChanged
    public final void onSizeChanged(int w, int h) {
        if (w == this.lastWidth && h == this.lastHeight) {
            return;
        }

        // The largest size seen stands for the unobstructed window, so the shrinkage becomes a
        // right and bottom inset; e.g. max height 1920 then h 1200 gives bottom 720.
        this.maxWidth = Math.max(this.maxWidth, w);
        this.maxHeight = Math.max(this.maxHeight, h);

        this.lastWidth = w;
        this.lastHeight = h;

        onVisibleRectChanged(new Rect(0, 0, this.maxWidth - w, this.maxHeight - h));
    }

    public final void disable() {
        this.enabled = false;
    }

    public final void enable() {
        this.enabled = true;
    }

    @Override
    public final void onVisibleRectChanged(Rect rect) {
        // The content area is the full size minus the insets; the frame is stored even when the
        // method returns early, so setSize can replay it later.
        this.contentBounds.set(rect.left,
                rect.top,
                this.width - rect.right,
                this.height - rect.bottom);
        this.visibleFrame.set(rect);

        if (this.height == 0 || this.width == 0 || !this.enabled) {
            return;
        }

        // Both limits are 8% of their dimension. For a height of 1920 the vertical limit is 153.
        int verticalLimit = (int) (this.height * 0.08);
        int horizontalLimit = (int) (this.width * 0.08);
        // E.g. width 1080, height 1920, bottom inset 720: content centerY is 600, the diff is
        // -360, which exceeds 153, so the keyboard counts as shown.
        int verticalMidpointDiff = this.contentBounds.centerY() - this.height / 2;
        int horizontalMidpointDiff = this.contentBounds.centerX() - this.width / 2;

        // Cleared references are pruned while iterating.
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            Object listener = iterator.next();
            WeakReference<TouchListener> listenerRef = (WeakReference<TouchListener>) listener;
            if (listenerRef.get() == null) {
                iterator.remove();
            } else {
                listenerRef.get().onVisibleFrameChanged(this.visibleFrame);
            }
        }

        if (Math.abs(verticalMidpointDiff) <= verticalLimit &&
                Math.abs(horizontalMidpointDiff) <= horizontalLimit) {
            if (this.keyboardShown) {
                this.keyboardShown = false;
                for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
                    Object listener = iterator.next();
                    WeakReference<TouchListener> listenerRef = (WeakReference<TouchListener>) listener;
                    if (listenerRef.get() == null) {
                        iterator.remove();
                    } else {
                        listenerRef.get().onKeyboardHidden();
                    }
                }
            }
        } else if (!this.keyboardShown) {
            this.keyboardShown = true;
            for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
                Object listener = iterator.next();
                WeakReference<TouchListener> listenerRef = (WeakReference<TouchListener>) listener;
                if (listenerRef.get() == null) {
                    iterator.remove();
                } else {
                    listenerRef.get().onKeyboardShown();
                }
            }
        }
    }

    public final Rect getVisibleFrame() {
        // Returns the internal Rect, which later changes overwrite in place.
        return this.visibleFrame;
    }

    public final boolean isKeyboardShown() {
        return this.keyboardShown;
    }

    public final void addListener(TouchListener listener) {
        this.listeners.add(new WeakReference<TouchListener>(listener));
    }

    public final void setSize(int width, int height) {
        // True only when the previous size was unset or non-positive, so the stored frame is
        // replayed once, when a usable size first arrives.
        boolean callListeners = !(this.width > 0 && this.height > 0);

        this.width = width;
        this.height = height;

        if (callListeners) {
            onVisibleRectChanged(this.visibleFrame);
        }
    }
}
