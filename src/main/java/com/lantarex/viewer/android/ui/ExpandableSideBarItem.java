/*
 * Side bar entry identified by a string key, with a display state and the time of its last
 * disclosure animation; its stable id comes from the adapter's key registry.
 */
package com.lantarex.viewer.android.ui;

public final class ExpandableSideBarItem extends SideBarItem {
    private String key = null;
    private int state = SideBarItemState.NORMAL;
    /**
     * SideBarAdapter compares this to the current animation time, and while less than one rotation
     * duration has passed it restarts the rotation from this start time.
     */
    public long lastAnimationTime = 0;

    public ExpandableSideBarItem(String label, String key) {
        super(0, label);
        this.key = key;
        this.stableId = (int) SideBarAdapter.stableIdFor(key);
    }
    
    public String getKey() {
        return key;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public int getState() {
        return state;
    }
}
