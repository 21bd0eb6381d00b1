package com.lantarex.viewer.android.ui.scroll;

/**
 * Which insets the desktop's content area leaves out: the system insets (bars, soft keyboard),
 * the extra insets of the overlays, both, or none. The fullscreen modes name the same modes after
 * what is on screen.
 */
public final class ScrollMode
{
    /** No content area yet. */
    public static final int NONE = 0;
    /** The whole view; anything shown is drawn over the desktop. */
    public static final int FULL_SCREEN = 1;
    /** The whole view, under system bars that come and go. */
    public static final int IMMERSIVE = 2;
    /** The view less the system insets. */
    public static final int SYSTEM_INSETS = 3;
    /** The view less the overlay insets. */
    public static final int EXTRA_INSETS = 4;
    /** The view less the system and the overlay insets. */
    public static final int ALL_INSETS = 5;

    public static final int DEFAULT = FULL_SCREEN;
    public static final int SYSTEM_BARS = IMMERSIVE;
    public static final int TOOLBAR = SYSTEM_INSETS;
    public static final int OVERLAY = EXTRA_INSETS;
    public static final int TOOLBAR_AND_OVERLAY = ALL_INSETS;

    private ScrollMode()
    {
    }
}
