/*
 * Base side bar row model with an icon resource, a label, selection and expansion flags, and a
 * stable id that subclasses assign from the adapter's key registry.
 */
package com.lantarex.viewer.android.ui;

public class SideBarItem {
    String label;
    public int iconRes;
    private boolean selected = false;
    private boolean expanded;
    /**
     * Stays -1 until a subclass sets it; the adapter uses it as both the row's item id and view
     * id.
     */
    protected int stableId = -1;

    public SideBarItem(int icon, String label) {
        iconRes = icon;
        this.label = label;
    }

    public int getStableId() {
        return stableId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
