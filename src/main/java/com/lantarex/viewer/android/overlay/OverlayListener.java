package com.lantarex.viewer.android.overlay;

/**
 * Listener interface for observing changes to the layout of the overlays.
 * <p>
 * For adjustments to the bounds of the viewport, the listener should base the
 * change off of the padding height passed to overlayFrameWillChange(int). For
 * example, for each overlay that is hidden, the adjustment might be: <tt>'+
 * paddingHeight'</tt>; for each overlay that is shown, the adjustment might
 * be: <tt>'- paddingHeight'</tt>.
 * </p>
 */
public interface OverlayListener {
    /**
     * Invoked just before the first overlay is shown or after the last overlay
     * is hidden when switching overlays.
     * 
     * @param paddingHeight
     *            the change, in pixels that the overlay will cause in the size
     *            of the viewport. If the overlay is being hidden, then this
     *            value will be positive. If the overlay is being shown, this
     *            value will be negative.
     */
    public void overlayFrameWillChange(int paddingHeight);

    /**
     * Invoked after all required changes to the overlays have been made. This
     * method will generally be invoked after overlayFrameWillChange(int).
     */
    public void overlayFrameDidChange();
}
