package com.lantarex.viewer.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;

import com.lantarex.viewer.android.R;

/**
 * An implementation of {@link MenuItem} for use in the full screen toolbar.
 */
public final class ToolbarMenuItem implements MenuItem {

    /**
     * The context to use when building the menu.
     */
    private Context context;

    /**
     * See {@link MenuItem#getGroupId()}.
     */
    private int groupId = 0;

    /**
     * See {@link MenuItem#getItemId()}.
     */
    private int itemId = 0;

    /**
     * See {@link MenuItem#getOrder()}.
     */
    private int order = 0;

    /**
     * See {@link MenuItem#getTitle()}.
     */
    private CharSequence title = "";

    /**
     * See {@link MenuItem#getTitleCondensed()}.
     */
    private CharSequence titleCondensed = "";

    /**
     * See {@link MenuItem#isEnabled()}.
     */
    private boolean enabled = true;

    /**
     * See {@link MenuItem#isVisible()}.
     */
    private boolean visible = true;

    /**
     * See {@link MenuItem#getActionView()}.
     */
    private View actionView = null;

    /**
     * The action button used for this menu item.
     */
    private ImageButton actionButton;

    /**
     * See {@link MenuItem#setShowAsAction(int)}.
     */
    private int showAsAction;

    /**
     * The listener notified when the action button is clicked.
     */
    MenuItem.OnMenuItemClickListener clickListener = null;

    /**
     * See {@link MenuItem#getIcon()}.
     */
    private Drawable icon = null;

    /**
     * The icon resource shown on the action button.
     */
    private int iconResId = -1;

    /**
     * See {@link MenuItem#getAlphabeticShortcut()}.
     */
    private char alphabeticShortcut;

    /**
     * See {@link MenuItem#getNumericShortcut()}.
     */
    private char numericShortcut;

    /**
     * See {@link MenuItem#isCheckable()}.
     */
    private boolean checkable;

    /**
     * See {@link MenuItem#isChecked()}.
     */
    private boolean checked;

    /**
     * See {@link MenuItem#getIntent()}.
     */
    private Intent intent;

    /**
     * Create a new toolbar menu item with a resource for the title (i.e. from
     * R.string.*).
     *
     * @param context parent's context.
     * @param title   title of menu (from R.string.*).
     */
    public ToolbarMenuItem(final Context context, final int title) {
        // Title resource is resolved immediately, so context must be non-null here.
        this.context = context;
        setTitleResource(title);
    }

    /**
     * Create a new toolbar menu item with a literal title.
     *
     * @param context parent's context.
     * @param title   title of menu item (displayed as-is).
     */
    public ToolbarMenuItem(final Context context, final CharSequence title) {
        this.context = context;
        this.title = title;
    }

    /**
     * Enable or disable the menu item, updating the UI.
     *
     * @param isEnabled the new state.
     * @return this menu item (for chaining methods).
     */
    public ToolbarMenuItem updateEnabled(final boolean isEnabled) {
        this.enabled = isEnabled;
        // Only changes the button if it has been created.
        refreshActionButton();
        return this;
    }

    /**
     * Set the visibility state of the menu item.
     *
     * @param isVisible the new visibility state.
     * @return this menu item (for chaining methods).
     */
    public ToolbarMenuItem setVisibleChained(final boolean isVisible) {
        // Visibility is only stored; the toolbar shows or hides the button on its next rebuild.
        setVisible(isVisible);
        return this;
    }

    /**
     * Set the click listener for the menu item.
     *
     * @param listener the new click listener.
     * @return this menu item (for chaining methods).
     */
    public ToolbarMenuItem setClickListener(MenuItem.OnMenuItemClickListener listener) {
        // Same field as setOnMenuItemClickListener, so the last call of either wins.
        clickListener = listener;
        return this;
    }

    /**
     * Sets the mode for the menu item.
     *
     * @see #getShowAsAction()
     */
    @Override
    public void setShowAsAction(int actionEnum) {
        showAsAction = actionEnum;
    }

    /**
     * @see #setShowAsAction(int)
     */
    public int getShowAsAction() {
        return showAsAction;
    }

    /**
     * Set the title of the menu item, by resource.
     *
     * @param res the string resource of the new title.
     * @return this menu item (for chaining methods).
     */
    private ToolbarMenuItem setTitleResource(final int res) {
        // Resolves the string now; later locale changes will not update the title.
        setTitle(context.getResources().getString(res));
        return this;
    }

    /**
     * Set the group ID of the menu item.
     *
     * @param id the new group ID.
     * @return this menu item.
     */
    public ToolbarMenuItem setGroupId(final int id) {
        this.groupId = id;
        return this;
    }

    /**
     * Set the item ID of the menu item.
     *
     * @param id the new item ID.
     * @return this menu item.
     */
    public ToolbarMenuItem setItemId(final int id) {
        // The new id reaches the action button only on the next refresh.
        this.itemId = id;
        return this;
    }

    /**
     * Set the order of the menu item.
     *
     * @param ord the new order.
     */
    public void setOrder(final int ord) {
        this.order = ord;
    }

    /**
     * Pushes icon, enabled state and id onto the button; does nothing until the button exists.
     */
    private void refreshActionButton() {
        if (null != actionButton) {
            if (iconResId != -1) {
                actionButton.setImageResource(iconResId);
            } else if (icon != null) {
                actionButton.setImageDrawable(icon);
            }
            actionButton.setEnabled(enabled);
            // Disabled buttons drop to 100 of 255 opacity, about 39 percent.
            actionButton.setAlpha(enabled ? 255 : 100);
            actionButton.setId(itemId);
        }
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    /**
     * A custom action view takes precedence; otherwise the image button is inflated lazily once
     * and reused.
     */
    public View getActionButton() {
        if (null != actionView) {
            return actionView;
        }

        if (null == actionButton) {
            actionButton = (ImageButton) LayoutInflater.from(context)
                    .inflate(R.layout.button_fullscreen_toolbar, null);

            // Taps reach whichever click listener is set at tap time, not at creation time.
            actionButton.setOnClickListener(new ToolbarMenuItemClickListener(this));

            // Applies any icon, enabled state and id set before the button existed.
            refreshActionButton();
        }

        return actionButton;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public SubMenu getSubMenu() {
        // Always throws; callers must check hasSubMenu, which always returns false.
        throw new RuntimeException("ToolbarMenuItem does not support sub-menus.");
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return titleCondensed;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setActionProvider(final ActionProvider actionProvider) {
        return null;
    }

    @Override
    @SuppressLint("InflateParams")
    public MenuItem setActionView(final int view) {
        actionView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(view, null);
        return this;
    }

    @Override
    public MenuItem setActionView(final View view) {
        actionView = view;
        return this;
    }

    @Override
    public MenuItem setAlphabeticShortcut(final char shortKey) {
        alphabeticShortcut = shortKey;
        return this;
    }

    @Override
    public MenuItem setCheckable(final boolean c) {
        checkable = c;
        return this;
    }

    @Override
    public MenuItem setChecked(final boolean c) {
        checked = c;
        return this;
    }

    @Override
    public MenuItem setEnabled(final boolean enable) {
        // Routes through updateEnabled so the button UI follows the flag.
        return updateEnabled(enable);
    }

    @Override
    public MenuItem setIcon(final Drawable i) {
        icon = i;
        iconResId = -1;
        refreshActionButton();
        return this;
    }

    @Override
    public MenuItem setIcon(final int i) {
        iconResId = i;
        refreshActionButton();
        return this;
    }

    @Override
    public MenuItem setIntent(final Intent i) {
        intent = i;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(final char shortKey) {
        numericShortcut = shortKey;
        return this;
    }

    @Override
    public MenuItem setOnActionExpandListener(final OnActionExpandListener listener) {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    @Override
    public MenuItem setShortcut(final char k1, final char k2) {
        // First char goes to the numeric shortcut, second to the alphabetic one.
        numericShortcut = k1;
        alphabeticShortcut = k2;
        return this;
    }

    @Override
    public MenuItem setShowAsActionFlags(final int actionEnum) {
        return null;
    }

    @Override
    public MenuItem setTitleCondensed(final CharSequence t) {
        titleCondensed = t;
        return this;
    }

    @Override
    public MenuItem setTitle(final int t) {
        return setTitleResource(t);
    }

    @Override
    public MenuItem setTitle(final CharSequence t) {
        title = t;
        return this;
    }

    @Override
    public MenuItem setVisible(final boolean v) {
        visible = v;
        return this;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }
}
