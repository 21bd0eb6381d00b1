package com.lantarex.viewer.android.overlay;

/**
 * Interface for overlay view controllers.
 * <p>
 * An overlay view is a view that is displayed on top of other views and can
 * intercept user inputs. So-called overlay views can be easily hidden and
 * shown, and will often physically overlay other views. However, the Overlay
 * implementation is free to do whatever is necessary to achieve an overlay
 * effect. For example, the overlay might convert a swipe in a standard
 * View into a mouse click -- the "overlay" itself does not have to be a
 * physical view in this case.
 * </p>
 * <p>
 * An important concept behind overlay views is that they each have a padding
 * value that can be used to adjust the viewer container viewport so that the
 * user does not lose vision of what they are doing.
 * </p>
 * <p>
 * It is up to the assigner to make the padding changes to the viewport. The
 * Overlay implementation requires only that it return a value from
 * getPaddingBottom().
 * </p>
 */
public interface Overlay {
    /**
     * Display the overlay. This method can be called here to prepare any
     * resources or other objects required to display the overlay. The method
     * should also be called if 2 overlays are supposed to be displayed
     * simultaneously.
     */
    void show(boolean overlaysAlreadyActive);

    /**
     * Hide the overlay. This method can be called here to release any resources
     * held or perform specific cleanup.
     */
    void hide();

    /**
     * Return the number of pixels the viewport should be adjusted by. This only
     * needs to be the size of the bottom padding.
     * 
     * @return the number of pixels that the viewport container must be adjusted
     *         to compensate for the overlay.
     */
    public int getPaddingBottom();
}
