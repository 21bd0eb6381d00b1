/*
 * Implements Menu as a horizontal strip of buttons, so an ExtendedActivity's options-menu
 * callbacks fill a toolbar. setActivity clears the strip and has the activity populate it through
 * onCreateOptionsMenu; refresh runs onPrepareOptionsMenu and rebuilds the buttons. Adding an item
 * only records it, so its button appears at the next rebuild from refresh, removeItem or
 * removeGroup. Item clicks and performIdentifierAction go to the activity's onOptionsItemSelected,
 * while sub-menus, intent options and checkable groups throw RuntimeException.
 */
package com.lantarex.viewer.android.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.SubMenu;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.ExtendedActivity;

import java.util.ArrayList;

/**
 * A Toolbar based replacement for the Android default menu.
 * 
 * Assumes:
 *   - All menu items will never be checkable.
 */
public class ToolbarMenu extends LinearLayout implements Menu, OnMenuItemClickListener {

    /**
     * Items in this menu.
     */
    public ArrayList items = new ArrayList();
    /**
     * Supplies the menu callbacks and the resources for rebuilding; null until setActivity.
     */
    private ExtendedActivity activity = null;

    public ToolbarMenu(final Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public ToolbarMenu(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public ToolbarMenu(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public MenuItem add(final CharSequence title) {
        final ToolbarMenuItem tmi = new ToolbarMenuItem(this.getContext(), title);
        this.addItem(tmi);
        return tmi;
    }

    @Override
    public MenuItem add(final int titleRes) {
        final ToolbarMenuItem tmi = new ToolbarMenuItem(this.getContext(), titleRes);
        this.addItem(tmi);
        return tmi;
    }

    /**
     * Each item reports clicks back to this menu, which forwards them to the activity.
     */
    private void addItem(final ToolbarMenuItem tmi) {
        this.items.add(tmi);
        tmi.setClickListener(this);
    }

    @Override
    public MenuItem add(final int groupId, final int itemId, final int order, final CharSequence title) {
        final ToolbarMenuItem tmi = new ToolbarMenuItem(this.getContext(), title);
        // Group, id and order are stored on the item; the list stays in insertion order and is
        // never sorted by order.
        tmi.setGroupId(groupId).setItemId(itemId).setOrder(order);
        this.addItem(tmi);
        return tmi;
    }

    @Override
    public MenuItem add(final int groupId, final int itemId, final int order, final int titleRes) {
        final ToolbarMenuItem tmi = new ToolbarMenuItem(this.getContext(), titleRes);
        tmi.setGroupId(groupId).setItemId(itemId).setOrder(order);
        this.addItem(tmi);
        return tmi;
    }

    @Override
    public int addIntentOptions(final int groupId, final int itemId, final int order, final ComponentName caller,
                                final Intent[] specifics, final Intent intent, final int flags, final MenuItem[] outSpecificItems) {
        throw new RuntimeException("ToolbarMenu does not support intent options.");
    }

    @Override
    public SubMenu addSubMenu(final CharSequence title) {
        throw new RuntimeException("ToolbarMenu does not support sub-menus.");
    }

    @Override
    public SubMenu addSubMenu(final int titleRes) {
        throw new RuntimeException("ToolbarMenu does not support sub-menus.");
    }

    @Override
    public SubMenu addSubMenu(final int groupId, final int itemId, final int order, final CharSequence title) {
        throw new RuntimeException("ToolbarMenu does not support sub-menus.");
    }

    @Override
    public SubMenu addSubMenu(final int groupId, final int itemId, final int order, final int titleRes) {
        throw new RuntimeException("ToolbarMenu does not support sub-menus.");
    }

    /**
     * Clears both the buttons and the recorded items.
     */
    @Override
    public void clear() {
        this.removeAllViews();
        this.items.clear();
    }

    @Override
    public MenuItem findItem(final int id) {
        // Returns the first item with the id, or null when none matches.
        for (MenuItem menuItem : (ArrayList<MenuItem>) this.items) {
            if (menuItem.getItemId() == id) {
                return menuItem;
            }
        }
        return null;
    }

    @Override
    public MenuItem getItem(final int index) {
        // Indexes follow insertion order; an index out of range makes ArrayList throw
        // IndexOutOfBoundsException.
        return (MenuItem)this.items.get(index);
    }

    @Override
    public boolean hasVisibleItems() {
        for (ToolbarMenuItem menuItem : (ArrayList<ToolbarMenuItem>) this.items) {
            if (menuItem.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShortcutKey(final int keyCode, final KeyEvent event) {
        return false;
    }

    /**
     * Acts as if the item had been tapped; returns true once an item with the id exists, whatever
     * the activity returns.
     */
    @Override
    public boolean performIdentifierAction(final int id, final int flags) {
        for (ToolbarMenuItem menuItem : (ArrayList<ToolbarMenuItem>) this.items) {
            if (menuItem.getItemId() == id) {
                this.onMenuItemClick(menuItem);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean performShortcut(final int keyCode, final KeyEvent event, final int flags) {
        return false;
    }

    @Override
    public void removeGroup(final int groupId) {
        // Walks backwards so removing an entry does not shift items not yet visited.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            final ToolbarMenuItem item = (ToolbarMenuItem)this.items.get(i);
            if (item.getGroupId() == groupId) {
                this.items.remove(i);
            }
        }
        // rebuildItemViews reads resources from the activity, so removals need setActivity to have
        // supplied a non-null activity.
        this.rebuildItemViews();
    }

    /**
     * Removes the first item with the id, then rebuilds the strip.
     */
    @Override
    public void removeItem(final int id) {
        final ToolbarMenuItem item = (ToolbarMenuItem)this.findItem(id);
        this.items.remove(item);
        this.rebuildItemViews();
    }

    @Override
    public void setGroupCheckable(final int group, final boolean checkable, final boolean exclusive) {
        throw new RuntimeException("ToolbarMenu does not support checkable items.");
    }

    @Override
    public void setGroupEnabled(final int group, final boolean enabled) {
        for (ToolbarMenuItem menuItem : (ArrayList<ToolbarMenuItem>) this.items) {
            if (menuItem.getGroupId() == group) {
                menuItem.updateEnabled(enabled);
            }
        }
    }

    @Override
    public void setGroupVisible(final int group, final boolean visible) {
        for (ToolbarMenuItem menuItem : (ArrayList<ToolbarMenuItem>) this.items) {
            if (menuItem.getGroupId() == group) {
                menuItem.setVisibleChained(visible);
            }
        }
    }

    /**
     * Has no effect; the strip has no shortcut handling.
     */
    @Override
    public void setQwertyMode(final boolean isQwerty) {
        return;
    }

    @Override
    public int size() {
        return this.items.size();
    }

    /**
     * Switching activity first drops all items; a null activity leaves the menu empty.
     */
    public final void setActivity(final ExtendedActivity activity) {
        this.clear();
        this.activity = activity;
        if (this.activity != null) {
            this.activity.onCreateOptionsMenu(this);
        }
    }

    @SuppressLint("AlwaysShowAction")
    private void rebuildItemViews() {
        this.removeAllViews();
        Resources resources = this.activity.getResources();
        final int size = (int) resources.getDimension(R.dimen.fullscreen_toolbar_menu_item_size);

        // Only visible items flagged SHOW_AS_ACTION_ALWAYS get a button; other flags may be
        // combined, hence the mask test. Each button is a size-by-size square with weight 1, so
        // spare width is shared equally.
        for (ToolbarMenuItem mi : (ArrayList<ToolbarMenuItem>) this.items) {
            if (mi.isVisible() && (mi.getShowAsAction()
                 & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size, 1);
                this.addView(mi.getActionButton(), params);
            }
        }
        this.requestLayout();
    }

    /**
     * Lets the activity update items before the strip is rebuilt; does nothing without an
     * activity.
     */
    public final void refresh() {
        if (this.activity != null) {
            this.activity.onPrepareOptionsMenu(this);
            this.rebuildItemViews();
        }
    }

    /**
     * Returns false when no activity is set.
     */
    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        if (this.activity != null) {
            return this.activity.onOptionsItemSelected(menuItem);
        }
        return false;
    }

    /**
     * Closing has no effect on the strip.
     */
    @Override
    public void close() {
    }
}
