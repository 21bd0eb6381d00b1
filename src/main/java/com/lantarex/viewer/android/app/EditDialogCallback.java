/*
 * Host contract of the edit dialog: supplies the entry URI, says whether the entry is new, and
 * hears of a save or a dismissal.
 */
package com.lantarex.viewer.android.app;

import android.net.Uri;

public abstract interface EditDialogCallback
{
  public abstract void onEditDismissed();
  
  public abstract void onEditSaved();
  
  public abstract void setEditUri(Uri uri);
  
  public abstract Uri getEditUri();
  
  public abstract boolean isNewEntry();
}
