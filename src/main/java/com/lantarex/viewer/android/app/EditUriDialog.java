/*
 * Dialog for creating or editing an address-book entry's name and host. onCreateDialog() casts the
 * host activity to EditDialogCallback, marks the edit dialog open and builds the layout; for an
 * existing entry it also looks the entry up by the URI the host supplies and subscribes to its
 * changes. onStart() shows the keyboard, fetches the positive button and ties its enabled state to
 * the fields. Saving goes through saveEntry() and cancelling through dismissEditor(). While
 * subscribed, each change to the entry re-runs refreshFields(), which either fills the fields or
 * dismisses the dialog.
 */
package com.lantarex.viewer.android.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.model.ActionCallback;
import com.lantarex.viewer.android.model.AddressBookCache;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.viewer.android.ui.input.KeyboardManager;

public class EditUriDialog
  extends DialogFragment
  implements ViewTreeObserver.OnGlobalFocusChangeListener, ActionCallback
{
  /**
   * Set in onCreateDialog() from the hosting activity, which must implement EditDialogCallback.
   */
  EditDialogCallback callback;
  /**
   * Null for a new entry until saveEntry() obtains one from the cache.
   */
  ServerEntry connectionEntry;
  EditText nameField;
  EditText addressField;
  /**
   * Null until onStart() runs; ButtonEnableTextWatcher reads it directly.
   */
  Button positiveButton;
  /**
   * Read from the callback once in onCreateDialog(); it picks the title, the button text and the
   * path saveEntry() takes.
   */
  boolean isNewConnection;
  private TextView addressLabel;
  /**
   * Last focused view, tracked so that onPause() can hide the keyboard from it.
   */
  private View focusedView;
  
  /**
   * Change callback from the entry, subscribed in onCreateDialog(); each notification refreshes
   * the fields or dismisses the dialog.
   */
  @Override
  public final void run()
  {
    refreshFields();
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Keeps the typed, possibly unsaved, name and address in the saved state under these two keys.
    outState.putString("currentName", nameField.getText().toString());
    outState.putString("currentAddress", addressField.getText().toString());
  }
  
  @Override
  public void onGlobalFocusChanged(View oldFocus, View newFocus)
  {
    focusedView = newFocus;
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
    // Null until focus has moved inside the dialog or onResume() has run; with nothing focused, no
    // keyboard is hidden.
    if (focusedView != null) {
      KeyboardManager.getInstance(getActivity()).hideKeyboard(focusedView);
    }
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    super.onCreateDialog(savedInstanceState);
    try
    {
      // A host that is not an EditDialogCallback fails here with a rethrown ClassCastException.
      callback = ((EditDialogCallback)getActivity());
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException("Hosting activity must implement EditingInterface!");
    }
    // Until it is saved or dismissed, the host opens no second edit dialog.
    ((ExtendedActivity)getActivity()).setEditDialogOpen(true);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alert_dialog);
    // Asked once; for a new entry no URI lookup is done and connectionEntry stays null.
    isNewConnection = callback.isNewEntry();
    if (!isNewConnection) {
      builder.setTitle(R.string.dialog_edit_title);
    } else {
      builder.setTitle(R.string.dialog_edit_new_connection);
    }
    LinearLayout layout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.dialog_editing, null, false);
    addressLabel = ((TextView)layout.findViewById(R.id.edit_address_label));
    addressField = ((EditText)layout.findViewById(R.id.edit_address_field));
    nameField = ((EditText)layout.findViewById(R.id.edit_name_field));
    // In the name field, both the done action and the Enter key save and dismiss when either field
    // has text.
    nameField.setOnEditorActionListener(new EditorActionListener(this));
    nameField.setOnKeyListener(new EditorKeyListener(this));
    ViewTreeObserver observer = layout.getViewTreeObserver();
    if (observer != null) {
      observer.addOnGlobalFocusChangeListener(this);
    }
    builder.setView(layout);
    int positiveTextId = isNewConnection ? R.string.dialog_edit_create : R.string.dialog_edit_save;
    // The listener only calls saveEntry(); the AlertDialog closes itself after a button click.
    builder.setPositiveButton(getActivity().getResources().getText(positiveTextId), new SaveDialogClickListener(this));
    builder.setNegativeButton(getActivity().getResources().getText(R.string.button_cancel), new CancelDialogClickListener(this));
    if (!isNewConnection)
    {
      Uri uri = callback.getEditUri();
      // A null URI gives a null entry id, which is passed on to the cache as is.
      String entryId = uri != null ? ServerEntry.entryIdFromUri(uri) : null;
      connectionEntry = AddressBookCache.getInstance(getActivity()).getEntry(entryId);
      // The listener is removed in onDestroy, so updates stop once the dialog is torn down.
      connectionEntry.addListener(this);
      refreshFields();
    }
    return builder.create();
  }
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
    super.onCancel(dialog);
    // Cancelling, for example with the back key, reaches the host as a dismissal, just like the
    // cancel button.
    dismissEditor();
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    focusedView = getDialog().getCurrentFocus();
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The soft keyboard is forced open on phones in portrait and on tablets; on phones in
    // landscape it is left as is.
    if ((DisplayUtils.isPhone(getActivity())) && (DisplayUtils.isPortrait(getActivity())))
    {
      if (imm != null) {
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
      }
    }
    else if ((DisplayUtils.isTablet(getActivity())) && (imm != null)) {
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    addressField.requestFocus();
    // With outside touches ignored, only the buttons or a cancel can close the dialog.
    getDialog().setCanceledOnTouchOutside(false);
    // The positive button exists only once the dialog is shown, so it is fetched here and not in
    // onCreateDialog().
    positiveButton = ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    // The initial state matches the fields, which refreshFields() may already have filled; the
    // watcher keeps it current afterwards.
    positiveButton.setEnabled(hasInput());
    // One watcher serves both fields, since hasInput() checks them together.
    ButtonEnableTextWatcher watcher = new ButtonEnableTextWatcher(this);
    addressField.addTextChangedListener(watcher);
    nameField.addTextChangedListener(watcher);
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // Null for a new entry that was never saved, so there is no listener to remove.
    if (connectionEntry != null) {
      connectionEntry.removeListener(this);
    }
  }
  
  /**
   * True if either field is non-empty, whitespace included; for example an empty name with address
   * "a" gives true.
   */
  final boolean hasInput()
  {
    return (addressField.getText().toString().length() > 0) || (nameField.getText().toString().length() > 0);
  }
  
  private void refreshFields()
  {
    int visibility = View.VISIBLE;
    // Fields are filled only while the entry's state is 1; in any other state the dialog is closed
    // through dismiss().
    if ((connectionEntry != null) && (connectionEntry.getState() == 1))
    {
      // Once onStart() has added the watchers, setting the text re-evaluates the positive button
      // as well.
      addressField.setText(connectionEntry.getHost());
      nameField.setText(connectionEntry.getDisplayName());
      if (!TextUtils.isEmpty(connectionEntry.getTeamName())) {
        // Entries that have a team name hide the address label and field.
        visibility = View.GONE;
      }
      // Both views are set on every refresh, so an entry that loses its team name shows them
      // again.
      addressLabel.setVisibility(visibility);
      addressField.setVisibility(visibility);
      return;
    }
    dismiss();
  }
  
  final void dismissEditor()
  {
    // Null only before onCreateDialog() has run; the keyboard is hidden either way.
    if (callback != null) {
      callback.onEditDismissed();
    }
    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(addressField.getWindowToken(), 0);
  }
  
  void saveEntry()
  {
    // The analytics parameter records whether the entry was saved with a name or with only an
    // address.
    HashMap params = new HashMap();
    String paramName = getString(R.string.PARAM_SAVED_ENTRY);
    int valueId;
    // A name of "Office" logs VALUE_WITH_NAME; an empty name logs VALUE_WITH_ADDRESS.
    if (nameField.getText().length() > 0) {
      valueId = R.string.VALUE_WITH_NAME;
    } else {
      valueId = R.string.VALUE_WITH_ADDRESS;
    }
    params.put(paramName, getString(valueId));
    if (isNewConnection)
    {
      // A new entry is obtained from the cache only at save time, and its URI is handed back so
      // the host can refer to it afterwards.
      connectionEntry = AddressBookCache.getInstance(getActivity()).getSyncedEntry();
      callback.setEditUri(connectionEntry.getUri());
      Analytics.logEventWithParams(R.string.EVENT_SAVED_ENTRY, params, getContext());
    }
    else
    {
      Analytics.logEventWithParams(R.string.EVENT_EDITED_ENTRY, params, getContext());
    }
    assert connectionEntry != null;
    // Fields are written only while the entry is in state 1; in any other state nothing is saved
    // and onEditSaved() is not called, but the keyboard is still hidden.
    if (connectionEntry.getState() == 1)
    {
      connectionEntry.setHost(addressField.getText().toString());
      String name = nameField.getText().toString();
      // An empty name is stored as null rather than as an empty string.
      connectionEntry.setFriendlyName(name.isEmpty() ? null : name);
      // The toast appears only when syncIfDirty() returns true.
      if (connectionEntry.syncIfDirty()) {
        Toast.makeText(getActivity(), R.string.connection_saved, Toast.LENGTH_SHORT).show();
      }
      if (callback != null) {
        callback.onEditSaved();
      }
    }
    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(addressField.getWindowToken(), 0);
  }
}
