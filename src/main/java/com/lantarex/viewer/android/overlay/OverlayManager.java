package com.lantarex.viewer.android.overlay;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Manages the activation and deactivation of the given overlays, as well as
 * listening to changes in their paddings to adjust the main viewport.
 * <p>
 * When attaching the OverlayManager instance to the parent, make sure to handle
 * all OverlayListener methods in the listener set with setOverlayListener.
 * </p>
 */
public class OverlayManager {
    /** Represents that no overlay is active */
    public static final int OVERLAY_NONE = -1;
    /** The keyboard overlay ID. */
    public static final int OVERLAY_KEYBOARD = 0;
    /**
     * The mouse overlay ID.
     */
    public static final int OVERLAY_MOUSE = 1;

    //record of the current overlays being displayed
    private static final int STATE_OFF = 0;
    private static final int STATE_KEYBOARD = 1;
    private static final int STATE_MOUSE = 1 << 1;
    /**
     * Both bits set; the keyboard may be shown on top of the mouse overlay, but not the other way
     * round.
     */
    private static final int STATE_BOTH = 1 << 0 | 1 << 1;

    private static final String STATE_KEY_OVERLAY_STATE = "OverlayManagerOverlayState";
    private static final String STATE_KEY_ACTIVE_OVERLAY = "OverlayManagerActiveOverlay";

    private int mOverlayState = STATE_OFF;

    /** Current active overlay by ID */
    private int mActiveOverlay = OVERLAY_NONE;

    /** Hierarchy view receiving updates to overlay paddings. */
    private OverlayListener mOverlayListener;

    // Overlay data.
    private HashMap<Integer, Overlay> mOverlays = new HashMap<Integer, Overlay>(3);
    private HashMap<Integer, Integer> mHeights = new HashMap<Integer, Integer>(3);

    /**
     * Register a view to receive information on layout changes to the view
     * hierarchy stack.
     * 
     * @param listener
     *            the view that should receive overlay frame changes
     */
    public OverlayManager setOverlayListener(OverlayListener listener) {
        mOverlayListener = listener;
        return this;
    }

    /**
     * Register an overlay view controller with an ID.
     * 
     * @param id the ID of the overlay view controller
     * @param overlay the overlay view controller
     */
    public OverlayManager registerOverlay(int id, Overlay overlay) {
        mOverlays.put(id, overlay);
        // The padding is read once at registration, so later size changes are not seen by the
        // manager.
        mHeights.put(id, overlay.getPaddingBottom());
        return this;
    }

    /**
     * Show the given overlay.
     * <p>
     * This fires into the listeners the proper set of messages to adjust the
     * layout of the dependent views. For example, if no overlays are currently
     * enabled and <code>showOverlay(OVERLAY_KEYBOARD)</code> is called, then
     * the listener will be notified of:
     * <ol>
     * <li>mOverlayListener.overlayFrameWillChange(-paddingHeight);
     * <li>mOverlayListener.overlayFrameDidChange();
     * </ol>
     * </p>
     * 
     * @param id
     *            the ID of the overlay to be shown.
     */
    public void showOverlay(int id) {
        // If there is an overlay being shown, hide and ready the requested
        // overlay, which might require us to transition into both overlay
        // mode.
        if (mActiveOverlay != OVERLAY_NONE && mActiveOverlay != id) {
            // Hiding the old overlay first lets it release its state before the new one is shown.
            Overlay activeOverlay = getOverlay(mActiveOverlay);
            activeOverlay.hide();
        }

        // The new switch-on will be the active overlay.
        mActiveOverlay = id;

        // Now, readjust the layout and show the new active overlay.
        switch (mActiveOverlay) {
            case OVERLAY_KEYBOARD:
                // From STATE_KEYBOARD or STATE_BOTH the state stays unchanged.
                switch (mOverlayState) {
                    case STATE_MOUSE:
                        mOverlayState = STATE_BOTH;
                        break;

                    case STATE_OFF:
                        mOverlayState = STATE_KEYBOARD;
                        break;
                }
                break;
            case OVERLAY_MOUSE:
                // Showing the mouse overlay always resets the state to mouse only, discarding a
                // combined keyboard state.
                mOverlayState = STATE_MOUSE;
                break;
            case OVERLAY_NONE:
                mOverlayState = STATE_OFF;
                break;
        }
        showActiveOverlay(false);
    }

    /**
     * Show the active overlay value stored in {@link #mActiveOverlay}.
     * <p>
     * This is to be fired by the OverlayManager object, and should not be
     * called publicly. OverlayListener listeners will get messages fired on
     * the resulting layout changes.
     * </p>
     * 
     * @param overlaysAlreadyActive
     */
    private void showActiveOverlay(boolean overlaysAlreadyActive) {
        if (mActiveOverlay != OVERLAY_NONE) {
            // Something is being bought to the active state.

            // Change in overlay frame.
            final int paddingHeight = mHeights.get(mActiveOverlay);
            // Negative because showing an overlay shrinks the viewport; for example a padding of
            // 120 sends -120.
            mOverlayListener.overlayFrameWillChange(-paddingHeight);

            // Show the new overlay.
            Overlay newOverlay = getOverlay(mActiveOverlay);
            // The listener is told before the overlay is shown and after it is shown, in that
            // order.
            newOverlay.show(overlaysAlreadyActive);

            // Fire remaining viewport changes.
            mOverlayListener.overlayFrameDidChange();
        } else {
            // All overlays are being taken off. Readjust the viewport.

            // Change in overlay frame.
            mOverlayListener.overlayFrameWillChange(0);

            // Fire remaining viewport changes.
            mOverlayListener.overlayFrameDidChange();
        }
    }

    /**
     * Hide an overlay.
     * 
     * @param id the ID of the overlay to be hidden.
     */
    public void hideOverlay(int id) {
        // If the overlay is already hidden, skip to next.
        if (mActiveOverlay != id) {
            // Hiding an overlay that is not active has no effect, including from the combined
            // state.
            return;
        }

        // Hide the overlay so it releases resources and what not.
        Overlay activeOverlay = getOverlay(mActiveOverlay);
        activeOverlay.hide();

        // Readjust the overlay configuration without switching on any overlays.
        switch (mActiveOverlay) {
            // If both overlays are supposed to appear the active overlay will
            // have changed.
            case OVERLAY_KEYBOARD:
                switch (mOverlayState) {
                    // The keyboard was shown over the mouse, so hiding it returns to the mouse
                    // overlay rather than to none.
                    case STATE_BOTH:
                        // Hide the keyboard, show the mouse input overlay.
                        mOverlayState = STATE_MOUSE;
                        mActiveOverlay = OVERLAY_MOUSE;
                        break;

                    default:
                        // Hide the active overlay and turn everything off.
                        mOverlayState = STATE_OFF;
                        mActiveOverlay = OVERLAY_NONE;
                        break;
                }
                break;
            case OVERLAY_MOUSE:
                // Disable mouse mode, turn everything off.
                mOverlayState = STATE_OFF;
                mActiveOverlay = OVERLAY_NONE;
                break;
        }

        // Now fire the remaining layout changes to be made to the hierarchy.
        showActiveOverlay(false);
    }

    /**
     * Get the currently active overlay by ID.
     * 
     * @return the active overlay ID
     */
    public int getActiveOverlay() {
        return mActiveOverlay;
    }

    /**
     * Retrieve an overlay by ID.
     * 
     * @param id
     *            the ID of the overlay to be retrieved
     * @return the overlay instance
     */
    public Overlay getOverlay(int id) {
        return mOverlays.get(id);
    }

    /**
     * Save the current state of the OverlayManager to the given instance data
     * bundle.
     * <p>
     * These states will be OVERLAY_KEYBOARD, OVERLAY_MOUSE, or both.
     * </p>
     * 
     * @param instanceState the host all overlay manager data gets saved to.
     */
    public OverlayManager saveState(Bundle instanceState) {
        instanceState.putInt(STATE_KEY_OVERLAY_STATE, mOverlayState);
        // Both the bit state and the active ID are saved because the active ID alone cannot tell
        // keyboard-over-mouse from keyboard only.
        instanceState.putInt(STATE_KEY_ACTIVE_OVERLAY, mActiveOverlay);
        return this;
    }

    public OverlayManager restoreState(Bundle instanceState) {
        // Missing keys read as 0, which is STATE_OFF for the state but OVERLAY_KEYBOARD for the
        // active overlay.
        mOverlayState = instanceState.getInt(STATE_KEY_OVERLAY_STATE);
        mActiveOverlay = instanceState.getInt(STATE_KEY_ACTIVE_OVERLAY);

        // The state of the OverlayManager has been restored. Make the required
        // switches to the layout.
        showActiveOverlay(true);
        return this;
    }

}
