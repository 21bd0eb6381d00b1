/*
 * Side bar link row with an integer id; its stable id is keyed by the label followed by that id.
 */
package com.lantarex.viewer.android.ui;

public final class SideBarLinkItem extends SideBarItem {
    private int id;

    public SideBarLinkItem(int icon, String label, int id) {
        super(icon, label);
        this.id = id;
        // Label "A" with id 12 uses the key "A12".
        this.stableId = (int) SideBarAdapter.stableIdFor(label + id);
    }

    public int getId() {
        return this.id;
    }
}
