/*
 * Holds the state of one toolbar menu entry and builds the view the toolbar lays out for it.
 * Setters store values and return the item for chaining. setEnabled and the setIcon calls also
 * push the change into the button through updateButton, once getView has made it. getView returns
 * a custom action view if one is set; otherwise it returns an image button that is inflated once,
 * cached, and wired to forward clicks to the item's listener, which ToolbarMenu sets to itself.
 * Sub-menus, action providers and expandable action views are not supported.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.utility.Graphics;

/**
 * Represents a MenuItem that is used within a ToolbarMenu
 */
public class ToolbarMenuItem implements MenuItem
{
  /**
   * Shared by every item and by ToolbarMenu.update(), which converts these dp values to pixels for
   * each button's size.
   */
  private static final Graphics.Size FULLSCREEN_TOOLBAR_MENU_ITEM_SIZE = new Graphics.Size(44, 44);

  private int      mGroupId;
  private int      mItemId;
  private int      mOrder;
  /**
   * Left at Java's default false; the checkable state is stored but does not affect the button.
   */
  private boolean  mCheckable;
  private boolean  mChecked;
  private boolean  mEnabled;
  private boolean  mVisible;
  private char     mAlphabeticShortcut;
  private char     mNumericShortcut;
  private Intent   mIntent;
  /**
   * When non-null, getView returns this instead of the image button.
   */
  private View     mActionView;
  /**
   * Called by the button's click handler; if null, taps on the button do nothing.
   */
  private OnMenuItemClickListener mMenuItemClickListener;
  private Drawable mIcon;
  private int      mIconRes;
  /**
   * Created lazily by getView and reused afterwards. It is null until then, which updateButton
   * checks.
   */
  private ImageButton mButton;
  /**
   * Starts at 0, so ToolbarMenu lays the item out only after setShowAsAction is given a value that
   * includes SHOW_AS_ACTION_ALWAYS.
   */
  private int      mShowAsAction;

  private CharSequence mTitleCondensed;
  private CharSequence mTitle;

  private Context mContext;

  public ToolbarMenuItem(Context context, int titleRes)
  {
    super();
    mContext     = context;
    mGroupId     = 0;
    mItemId      = 0;
    mOrder       = 0;
    // Placeholders replaced by setTitle below; the condensed title stays empty unless set.
    mTitle       = new String();
    mTitleCondensed = new String();
    mEnabled     = true;
    mVisible     = true;
    mActionView  = null;
    mMenuItemClickListener = null;
    mIcon        = null;
    // -1 means no icon resource is set.
    mIconRes     = -1;
    // Resolved through the context's resources, so an unknown id throws
    // Resources.NotFoundException.
    setTitle(titleRes);
  }
  
  public ToolbarMenuItem(Context context, CharSequence title)
  {
    super();
    mContext        = context;
    mGroupId        = 0;
    mItemId         = 0;
    mOrder          = 0;
    mTitle          = new String();
    mTitleCondensed = new String();
    mEnabled        = true;
    mVisible        = true;
    mActionView     = null;    
    mMenuItemClickListener = null;
    mIcon           = null;
    mIconRes        = -1;
    setTitle(title);
  }

  /**
   * @return the size of fullscreen toolbar items. This should be used
   *         for padding and for toolbar calculations.
   */
  public final static Graphics.Size getFullscreenToolbarMenuItemSize()
  {
    return FULLSCREEN_TOOLBAR_MENU_ITEM_SIZE;
  }
  
  @Override
  public boolean collapseActionView() 
  {
    return false;
  }

  @Override
  public boolean expandActionView() 
  {
    return false;
  }

  @Override
  public View getActionView()
  {
    return mActionView;
  }

  @Override
  public ActionProvider getActionProvider() 
  {
    return null;
  }

  @Override
  public char getAlphabeticShortcut() 
  {
    return mAlphabeticShortcut;
  }

  @Override
  public int getGroupId() 
  {
    return mGroupId;
  }

  @Override
  public Drawable getIcon() 
  {
    return mIcon;
  }

  @Override
  public Intent getIntent() 
  {
    return mIntent;
  }

  @Override
  public int getItemId() 
  {
    return mItemId;
  }

  @Override
  public ContextMenu.ContextMenuInfo getMenuInfo()
  {
    return null;
  }

  @Override
  public char getNumericShortcut() 
  {
    return mNumericShortcut;
  }

  @Override
  public int getOrder() 
  {
    return mOrder;
  }

  @Override
  public SubMenu getSubMenu() 
  {
    throw new RuntimeException("ToolbarMenuItem does not support sub-menus.");
  }

  @Override
  public CharSequence getTitle() 
  {
    return mTitle;
  }

  @Override
  public CharSequence getTitleCondensed() 
  {
    return mTitleCondensed;
  }

  @Override
  public boolean hasSubMenu()
  {
    return false;
  }
  
  @Override
  public boolean isActionViewExpanded()
  {
    return false;
  }

  @Override
  public boolean isCheckable() 
  {
    return mCheckable;
  }

  @Override
  public boolean isChecked()
  {
    return mChecked;
  }
  
  @Override
  public boolean isEnabled() 
  {
    return mEnabled;
  }

  @Override
  public boolean isVisible()
  {
    return mVisible;
  }
  
  @Override
  public MenuItem setActionProvider(ActionProvider actionProvider)
  {
    return null;
  }

  @Override
  public ToolbarMenuItem setActionView(View view) {

    mActionView = view;
    return this;
  }

  @Override
  public ToolbarMenuItem setActionView(int resId) 
  {
    LayoutInflater inflater = 
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // The given layout is inflated as the action view, and this item is returned.
    mActionView = inflater.inflate(resId, null);
    return this;
  }

  @Override
  public MenuItem setOnActionExpandListener(OnActionExpandListener listener)
  {
    return null;
  }
  
  @Override
  public ToolbarMenuItem setAlphabeticShortcut(char alphaChar) 
  {
    mAlphabeticShortcut = alphaChar;
    return this;
  }

  @Override
  public ToolbarMenuItem setCheckable(boolean checkable)
  {
    mCheckable = checkable;
    return this;
  }

  @Override
  public ToolbarMenuItem setChecked(boolean checked) 
  {
    mChecked = checked;
    return this;
  }

  @Override
  public ToolbarMenuItem setEnabled(boolean enabled)
  {
    mEnabled = enabled;
    updateButton();
    return this;
  }

  @Override
  public ToolbarMenuItem setIcon(Drawable icon)
  {
    mIcon = icon;
    // Resets the resource id so it does not override this drawable, since updateButton prefers a
    // resource id over the drawable.
    mIconRes = -1;
    updateButton();
    return this;
  }

  @Override
  public ToolbarMenuItem setIcon(int iconRes)
  {
    // mIcon is left as is, so getIcon keeps returning the old drawable while the button shows this
    // resource.
    mIconRes = iconRes;
    updateButton();
    return this;
  }

  @Override
  public ToolbarMenuItem setIntent(Intent intent) 
  {
    mIntent = intent;
    return this;
  }

  @Override
  public ToolbarMenuItem setNumericShortcut(char numericChar) 
  {
    mNumericShortcut = numericChar;
    return this;
  }

  @Override
  public ToolbarMenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener)
  {
    mMenuItemClickListener = menuItemClickListener;
    return this;
  }

  @Override
  public ToolbarMenuItem setShortcut(char numericChar, char alphaChar) 
  {
    mNumericShortcut    = numericChar;
    mAlphabeticShortcut = alphaChar;
    return this;
  }

  public int getShowAsAction() {
    return mShowAsAction;
  }
  
  @Override
  public void setShowAsAction(int actionEnum) 
  {
    // Read by ToolbarMenu.update() through getShowAsAction to decide whether the item gets a
    // button.
    mShowAsAction = actionEnum;
  }
  
  @Override
  public MenuItem setShowAsActionFlags(int actionEnum)
  {
    return null;
  }
  
  @Override
  public ToolbarMenuItem setTitle(CharSequence title)
  {
    mTitle = title;
    return this;
  }

  @Override
  public ToolbarMenuItem setTitle(int title) 
  {
    return setTitle(mContext.getResources().getString(title));
  }

  @Override
  public ToolbarMenuItem setTitleCondensed(CharSequence title) 
  {
    mTitleCondensed = title;
    return this;
  }
  
  @Override
  public ToolbarMenuItem setVisible(boolean visible)
  {
    // Does not touch the button; ToolbarMenu reads this flag on its next update() to leave the
    // item out of the row.
    mVisible = visible;
    return this;
  }

  public ToolbarMenuItem setGroupId(int groupId) {
    this.mGroupId = groupId;
    return this;
  }

  public ToolbarMenuItem setItemId(int mItemId) {
    this.mItemId = mItemId;
    return this;
  }

  public MenuItem setOrder(int order) {
    this.mOrder = order;
    return this;
  }

  /**
   * Has effect only after getView() has made the button; a disabled
   * button is drawn at alpha 100 of 255.
   */
  private void updateButton() {
    if (mButton != null) {
      // A resource id wins over a drawable. With neither set, the button keeps whatever image its
      // layout gives it.
      if (mIconRes != -1) {
        mButton.setImageResource(mIconRes);
      } else if (mIcon != null) {
        mButton.setImageDrawable(mIcon);
      }
      mButton.setEnabled(mEnabled);
      mButton.setAlpha(mEnabled ? 255 : 100);
    }
  }

  public View getView() {
    View view;
    // Once an action view is set, it is returned even if a button was made earlier, and that
    // button is no longer handed out.
    if (mActionView != null) {
      view = mActionView;
    } else {
      // Built once, so repeated calls from ToolbarMenu.update() re-add the same button with its
      // listener and state.
      if (mButton == null) {
        mButton = 
           (ImageButton) LayoutInflater.from(mContext).inflate(R.layout.button_fullscreen_toolbar, null);
        mButton.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) 
          {
            if (mMenuItemClickListener != null) {
              // Passes this item rather than the button, so ToolbarMenu can forward the MenuItem
              // to the activity.
              mMenuItemClickListener.onMenuItemClick(ToolbarMenuItem.this);
            }
          }
        });
        // Applies any icon and enabled state set before the button existed, since those setters
        // skipped it while mButton was null.
        updateButton();
      }
      view = mButton;
    }
    return view;
  }
}
