package com.lantarex.viewer.android.ui;

/**
 * States of an expandable side bar item: how its disclosure icon is drawn.
 */
public final class SideBarItemState {
    public static final int NORMAL = 0;
    /** The item has children: a disclosure button expands and collapses them. */
    public static final int EXPANDABLE = 1;
    /** A team the user has not opened yet: drawn with the new-team badge. */
    public static final int NEW_TEAM = 2;
    public static final int UNSEEN = NEW_TEAM;
    /** A team that can't be opened as things stand: drawn with the warning icon. */
    public static final int WARNING = 3;
    public static final int RESTRICTED = WARNING;

    private SideBarItemState() {
    }
}
