/*
 * Implements the Menu interface on a horizontal layout, so an ExtendedActivity can fill it through
 * its usual options-menu callbacks. The activity is bound with attachActivity, which clears the
 * menu and calls onCreateOptionsMenu. The add overloads then store ToolbarMenuItem objects in
 * items. refresh calls onPrepareOptionsMenu and rebuilds the child views from items. Item clicks
 * come back through onMenuItemClick and go to the activity's onOptionsItemSelected. Sub-menus,
 * intent options and checkable groups throw, and shortcuts always report false.
 */
package com.lantarex.viewer.android.ui.toolbar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.ExtendedActivity;

import menus.ToolbarMenuItem;

import java.util.ArrayList;
import java.util.Iterator;

public class ToolbarMenu extends LinearLayout implements Menu, MenuItem.OnMenuItemClickListener {
    /**
     * A raw list that other code reads and casts to ToolbarMenuItem, so every element must be one;
     * insertion order is the order the views are laid out.
     */
    public ArrayList items;
    private ExtendedActivity activity;

    public ToolbarMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        items = new ArrayList();
        activity = null;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public ToolbarMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList();
        activity = null;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public final MenuItem add(CharSequence title) {
        // Only the title is set here, so group, id and order stay at ToolbarMenuItem's defaults.
        // Each new item reports clicks to this menu.
        ToolbarMenuItem item = new ToolbarMenuItem(getContext(), title);

        items.add(item);
        item.setClickListener(this);
        return item;
    }

    @Override
    public final SubMenu addSubMenu(CharSequence title) {
        throw new RuntimeException("ToolbarMenu does not support sub-menus.");
    }

    @Override
    public final SubMenu addSubMenu(int titleRes) {
        throw new RuntimeException("ToolbarMenu does not support sub-menus.");
    }

    @Override
    public final SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new RuntimeException("ToolbarMenu does not support sub-menus.");
    }

    @Override
    public final MenuItem add(int titleRes) {
        ToolbarMenuItem item = new ToolbarMenuItem(getContext(), titleRes);

        items.add(item);
        item.setClickListener(this);
        return item;
    }

    @Override
    public final SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new RuntimeException("ToolbarMenu does not support sub-menus.");
    }

    @Override
    public final MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        ToolbarMenuItem item = new ToolbarMenuItem(getContext(), title);

        item.setGroupId(groupId);
        item.setItemId(itemId);
        // The order is stored on the item but never used for sorting; the views follow the order
        // of the list.
        item.setOrder(order);
        items.add(item);
        item.setClickListener(this);
        return item;
    }

    @Override
    public final MenuItem add(int groupId, int itemId, int order, int titleRes) {
        ToolbarMenuItem item = new ToolbarMenuItem(getContext(), titleRes);

        item.setGroupId(groupId);
        item.setItemId(itemId);
        item.setOrder(order);
        items.add(item);
        item.setClickListener(this);
        return item;
    }

    /**
     * Every call drops all child views and re-adds them from items, so views always come from the
     * list and no item state is read back from the views. It reads resources through activity, so
     * an activity must be attached first.
     */
    private void rebuildItemViews() {
        removeAllViews();

        int dimension = (int)activity.getResources().getDimension(R.dimen.fullscreen_toolbar_menu_item_size);
        LinearLayout.LayoutParams params;
        ToolbarMenuItem item;
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            item = (ToolbarMenuItem) iterator.next();
            // Only items whose flags have the 2 bit set get a view: flags 3 is shown, flags 1 is
            // skipped.
            if ((item.getFlags() & 2) == 2) {
                // Each shown item gets the same square size from the dimension resource and an
                // equal weight of 1, so the width is shared evenly across the row.
                params = new LinearLayout.LayoutParams(dimension, dimension, 1.0f);
                addView(item.getView(), params);
            }
       }

       requestLayout();
    }

    public final void refresh() {
        Activity activity = this.activity;
        // With no activity attached, refresh does nothing and the existing views stay as they are.
        if (activity != null) {
            activity.onPrepareOptionsMenu(this);
            rebuildItemViews();
        }
    }

    @Override
    public final int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new RuntimeException("ToolbarMenu does not support intent options.");
    }

    @Override
    public final void clear() {
        // Both the views and the item list are emptied; clearing only one would leave views for
        // items the menu no longer holds.
        removeAllViews();
        items.clear();
    }

    @Override
    public final void close() {
        // nothing to close
    }

    @Override
    public final MenuItem findItem(int id) {
        MenuItem item;
        Iterator iterator = items.iterator();

        // This is a linear scan that returns the first item with a matching id, so duplicate ids
        // hide later items. It returns null when no item matches.
        while (iterator.hasNext()) {
            item = (MenuItem) iterator.next();
            if (item.getItemId() == id) {
                return item;
            }
        }

        return null;
    }

    @Override
    public final MenuItem getItem(int index) {
        // The index refers to items, not to the child views, which leave out items that lack the
        // flag; a bad index throws from the list.
        return (MenuItem) items.get(index);
    }

    @Override
    public final boolean hasVisibleItems() {
        Iterator iterator = items.iterator();
        MenuItem item;

        // An empty menu gives false, and so does a menu whose items are all invisible.
        while (iterator.hasNext()) {
            item = (MenuItem) iterator.next();
            if (item.isVisible()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // With no activity attached, a click is not handled and returns false.
        if (activity != null) {
            return activity.onOptionsItemSelected(item);
        }

        return false;
    }

    @Override
    public final boolean performIdentifierAction(int id, int flags) {
        MenuItem item;
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            item = (MenuItem) iterator.next();
            // This returns true when an item with the id exists, even if the activity did not
            // handle the click, and the flags argument is ignored.
            if (item.getItemId() == id) {
                onMenuItemClick(item);
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public final void removeGroup(int groupId) {
        // The loop runs backward so that removing an element does not shift the indexes still to
        // be visited.
        for (int i = items.size() - 1; i >= 0; --i) {
            if (((MenuItem) items.get(i)).getGroupId() == groupId) {
                items.remove(i);
            }
        }

        rebuildItemViews();
    }

    @Override
    public final void removeItem(int id) {
        // If no item has the id, findItem gives null and removing null leaves the list unchanged,
        // but the views are rebuilt anyway.
        MenuItem item = findItem(id);
        items.remove(item);
        rebuildItemViews();
    }

    @Override
    public final void setGroupCheckable(int groupId, boolean checkable, boolean exclusive) {
        throw new RuntimeException("ToolbarMenu does not support checkable items.");
    }

    @Override
    public final void setGroupEnabled(int groupId, boolean enabled) {
        Iterator iterator = items.iterator();
        ToolbarMenuItem item;

        while (iterator.hasNext()) {
            // Like rebuildItemViews, this cast expects only ToolbarMenuItem elements in items.
            item = (ToolbarMenuItem) iterator.next();

            if (item.getGroupId() == groupId) {
                // Changes go through the item itself and no views are rebuilt here.
                item.applyEnabled(enabled);
            }
        }
    }

    @Override
    public final void setGroupVisible(int groupId, boolean visible) {
        Iterator iterator = items.iterator();
        ToolbarMenuItem item;

        while (iterator.hasNext()) {
            item = (ToolbarMenuItem) iterator.next();

            if (item.getGroupId() == groupId) {
                item.applyVisible(visible);
            }
        }
    }

    @Override
    public final void setQwertyMode(boolean isQwerty) {
        // qwerty mode is ignored
    }

    @Override
    public final int size() {
        return items.size();
    }

    public final void reload() {
        // Unlike attachActivity, this also runs refresh, so the prepare callback runs and views
        // are rebuilt after the menu is recreated.
        clear();

        if (activity != null) {
            activity.onCreateOptionsMenu(this);
        }

        refresh();
    }

    public final void attachActivity(ExtendedActivity activity) {
        // The menu is cleared before the new activity fills it, so items from an earlier activity
        // never mix in. Views are not built until refresh or reload runs.
        clear();
        this.activity = activity;

        if (activity != null) {
            activity.onCreateOptionsMenu(this);
        }
    }
}
