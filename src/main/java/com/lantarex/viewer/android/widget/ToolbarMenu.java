/*
 * Backs an action-bar-style Menu with a horizontal row of buttons, one per shown item. setActivity
 * clears the menu and lets the activity fill it through the add methods, which only record items.
 * prepare then runs the activity's onPrepareOptionsMenu, and update() rebuilds the row from
 * mItems. Each item's click listener is this menu, which forwards the clicked item to the
 * activity's onOptionsItemSelected. Sub-menus, intent options and checkable groups throw, and
 * shortcut queries report false.
 */
package com.lantarex.viewer.android.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.lantarex.viewer.android.framework.ExtendedActivity;
import com.lantarex.viewer.android.utility.Graphics;
import com.lantarex.viewer.android.utility.SizeConverter;

import java.util.ArrayList;

/**
 * Implements an ActionBar-like menu.
 */
public class ToolbarMenu extends LinearLayout 
                         implements Menu, MenuItem.OnMenuItemClickListener
{
  /**
   * Items in the order they were added. The row of child views is rebuilt from this list and can
   * lag behind it until update() runs.
   */
  public ArrayList<ToolbarMenuItem> mItems;
  
  /**
   * The activity that fills the menu and receives clicks. When it is null, prepare does nothing
   * and clicks return false.
   */
  private ExtendedActivity mActivity;

  public ToolbarMenu(Context context)
  {
    super(context);
    mItems    = new ArrayList<ToolbarMenuItem>();
    mActivity = null;
    configure(context);
  }

  public ToolbarMenu(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    mItems    = new ArrayList<ToolbarMenuItem>();
    mActivity = null;
    configure(context);
  }

  public ToolbarMenu(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs);
    mItems    = new ArrayList<ToolbarMenuItem>();
    mActivity = null;
    configure(context);
  }

  private void configure(Context context) {
    setOrientation(LinearLayout.HORIZONTAL);
  }

  @Override
  public MenuItem add(CharSequence title) 
  {
    ToolbarMenuItem item = new ToolbarMenuItem(getContext(), title);
    addItem(item);
    return item;
  }

  
  @Override
  public MenuItem add(int titleRes) 
  {
    ToolbarMenuItem item = new ToolbarMenuItem(getContext(), titleRes);
    addItem(item);
    return item;
  }

  /**
   * Every add path ends here so each item reports clicks to this menu; no view is added until
   * update().
   */
  private void addItem(ToolbarMenuItem item)
  {
    mItems.add(item);
    item.setOnMenuItemClickListener(this);
  }
  
  @Override
  public MenuItem add(int groupId, int itemId, int order, CharSequence title) 
  {
    ToolbarMenuItem item = new ToolbarMenuItem(getContext(), title);
    item.setGroupId(groupId).setItemId(itemId).setOrder(order);
    addItem(item);
    return item;
  }

  @Override
  public MenuItem add(int groupId, int itemId, int order, int titleRes) 
  {
    ToolbarMenuItem item = new ToolbarMenuItem(getContext(), titleRes);
    item.setGroupId(groupId).setItemId(itemId).setOrder(order);
    addItem(item);
    return item;
  }

  @Override
  public int addIntentOptions(int groupId, int itemId, int order, 
                              ComponentName caller, Intent[] specifics,
                              Intent intent, int flags, MenuItem[] outSpecificItems) 
  {
    throw new RuntimeException("ToolbarMenu does not support intent options.");
  }

  @Override
  public SubMenu addSubMenu(CharSequence title) 
  {
    throw new RuntimeException("ToolbarMenu does not support sub-menus.");
  }
  
  @Override
  public SubMenu addSubMenu(int titleRes) 
  {
    throw new RuntimeException("ToolbarMenu does not support sub-menus.");
  }

  @Override
  public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) 
  {
    throw new RuntimeException("ToolbarMenu does not support sub-menus.");
  }

  @Override
  public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) 
  {
    throw new RuntimeException("ToolbarMenu does not support sub-menus.");
  }

  @Override
  public void clear()
  {
    removeAllViews();
    mItems.clear();
  }

  @Override
  public void close() { }

  @Override
  public MenuItem findItem(int id)
  {
    MenuItem result = null;
    // Linear search that returns the first item with the id, so with duplicate ids the later items
    // are never found. Returns null if none match.
    for (MenuItem item : mItems) {
      if (item.getItemId() == id) {
        result = item;
        break;
      }
    }
    return result;
  }

  @Override
  public MenuItem getItem(int index) 
  {
    // Indexes add order, not the row of shown buttons; an index outside the list throws
    // IndexOutOfBoundsException.
    return mItems.get(index);
  }

  @Override
  public boolean hasVisibleItems() 
  {
    // Checks each item's visible flag, so an item kept out of the row for lacking
    // SHOW_AS_ACTION_ALWAYS still counts.
    boolean hasVisibleItems = false;
    for (ToolbarMenuItem item : mItems) {
      if (item.isVisible()) {
        hasVisibleItems = true;
        break;
      }
    }
    return hasVisibleItems;
  }

  @Override
  public boolean isShortcutKey(int keyCode, KeyEvent event)
  {
    return false;
  }

  @Override
  public boolean performIdentifierAction(int id, int flags)
  {
    // Returns true whenever an item with the id exists, whatever the activity returns for it;
    // flags are not used.
    boolean result = false;
    for (ToolbarMenuItem item : mItems) {
      if (item.getItemId() == id) {
        onMenuItemClick(item);
        result = true;
        break;
      }
    }
    return result;
  }

  @Override
  public boolean performShortcut(int keyCode, KeyEvent event, int flags) 
  { 
    return false;
  }

  @Override
  public void removeGroup(int groupId)
  {
    // Walks backwards so removing index i does not shift the items still to be checked. E.g. with
    // groups [1,1,2] and groupId 1, index 1 then index 0 go and [2] stays.
    for (int i = mItems.size() - 1; i >= 0; --i) {
      ToolbarMenuItem item = mItems.get(i);
      if (item.getGroupId() == groupId) {
        mItems.remove(i);
      }
    }
    update();
  }

  @Override
  public void removeItem(int id) 
  {
    // If no item has the id, findItem gives null, and removing null leaves the list unchanged
    // before the row is rebuilt.
    ToolbarMenuItem item = (ToolbarMenuItem) findItem(id);
    mItems.remove(item);
    update();
  }
  
  @Override
  public void setGroupCheckable(int group, boolean checkable, boolean exclusive)
  {
    throw new RuntimeException("ToolbarMenu does not support checkable items.");
  }

  @Override
  public void setGroupEnabled(int group, boolean enabled) 
  {
    for (ToolbarMenuItem item : mItems) {
      if (item.getGroupId() == group) {
        item.setEnabled(enabled);
      }
    }
  }

  @Override
  public void setGroupVisible(int group, boolean visible) 
  {
    // Only the flags change here; the row shows the new visibility after the next update(), e.g.
    // from prepare().
    for (ToolbarMenuItem item : mItems) {
      if (item.getGroupId() == group) {
        item.setVisible(visible);
      }
    }
  }
  
  @Override
  public void setQwertyMode(boolean isQwerty) { }

  @Override
  public int size() 
  {
    return mItems.size();
  }

  /**
   * Sets the activity to listen to menu item events on.
   */
  public ToolbarMenu setActivity(ExtendedActivity activity)
  {
    // Clearing first keeps items from an earlier activity from mixing with those the new one adds.
    clear();
    mActivity = activity;
    if (mActivity != null) {
      mActivity.onCreateOptionsMenu(this);
    }
    return this;
  }
  
  private void update() {
    // Removes every button first because each item caches its view, and a view that still has a
    // parent cannot be added again.
    removeAllViews();

    Graphics.Size size = ToolbarMenuItem.getFullscreenToolbarMenuItemSize();
    // The 44 by 44 dp item size is converted to pixels and rounded. Weight 1 makes the buttons
    // share any extra width equally.
    int width  = Math.round(SizeConverter.convertDpToPx(size.width()));
    int height = Math.round(SizeConverter.convertDpToPx(size.height()));
    for (ToolbarMenuItem item : mItems) {
      // Only visible items whose show-as-action flags include SHOW_AS_ACTION_ALWAYS are laid out;
      // the rest stay in the menu but are not shown.
      if (item.isVisible() &&
          (item.getShowAsAction() & MenuItem.SHOW_AS_ACTION_ALWAYS) == 
           MenuItem.SHOW_AS_ACTION_ALWAYS) {
        LinearLayout.LayoutParams layoutParams = 
            new LinearLayout.LayoutParams(width, height, 1.0f);
        addView(item.getView(), layoutParams);
      }
    }
    requestLayout();
  }

  /**
   * Prompts the activity to update the items in the menu. This method should be called 
   * whenever an activity wants to update the menu.
   * 
   * @return The updated toolbar menu
   */
  public ToolbarMenu prepare() {
    if (mActivity != null) {
      mActivity.onPrepareOptionsMenu(this);
      update();
    }
    return this;
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    return (mActivity != null) ? mActivity.onOptionsItemSelected(item) : false;
  }
}
