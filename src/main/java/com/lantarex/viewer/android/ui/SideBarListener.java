/*
 * Callbacks from side bar rows: item click by key, expand toggle with animation duration, and link
 * click by id.
 */
package com.lantarex.viewer.android.ui;

public interface SideBarListener {
    public void onItemClick(String key);
    public void onItemToggle(String key, long animationDuration);
    public void onIndexClick(int index);
}
