/*
 * Edit screen for a single address book entry. It is started either with ACTION_EDIT on an
 * existing entry URI, or with ACTION_INSERT, in which case it first inserts an empty row and edits
 * that. The entry's address, name and save-password flag are loaded into the views on resume and
 * whenever the entry's observer fires, and written back on every pause, so leaving the screen
 * saves the edits. The first values read are kept as originals, survive recreation through the
 * saved state, and are what revert writes back; in insert mode revert deletes the new row instead.
 */
package com.lantarex.viewer.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lantarex.viewer.android.data.AddressBookEntry;
import com.lantarex.viewer.android.data.AddressBookEntryObserver;
import com.lantarex.viewer.android.framework.ExtendedActivity;

public class DetailsActivity extends ExtendedActivity
{
    public static final String TAG = "DetailsActivity";
    private static final int STATE_EDIT = 0;
    private static final int STATE_INSERT = 1;
    private static final String STATE_ORIGINAL_ADDRESS = "address";
    private static final String STATE_ORIGINAL_NAME = "name";
    private static final String STATE_ORIGINAL_SAVE_PASSWORD = "save_password";
    private static final String STATE_URI = "uri";
    private static final String STATE_ORIGINAL_PASSWORD = "password";
    private static final String STATE_ORIGINAL_VALUES_STORED = "values_stored";
    private EditText mAddressEditText;
    private CheckBox mSavePasswordCheckBox;
    private EditText mNameEditText;
    private Button mDoneButton;
    private Button mRevertButton;
    private int mState;
    private Uri mUri;
    /**
     * Set once the originals are captured, so later refreshes from the observer do not overwrite
     * the baseline that revert uses.
     */
    private boolean mOriginalValuesStored = false;
    private String mOriginalAddress;
    private String mOriginalName;
    private boolean mOriginalSavePassword;
    private String mOriginalPassword;
    private AddressBookEntry mAddressBookEntry;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent;
        String action;

        super.onCreate(savedInstanceState);
        // Restores the revert baseline and, for insert mode, the URI of the row already inserted
        // before recreation.
        if(savedInstanceState != null)
        {
            mOriginalValuesStored = savedInstanceState.getBoolean(STATE_ORIGINAL_VALUES_STORED);
            mOriginalAddress = savedInstanceState.getString(STATE_ORIGINAL_ADDRESS);
            mOriginalName = savedInstanceState.getString(STATE_ORIGINAL_NAME);
            mOriginalSavePassword = savedInstanceState.getBoolean(STATE_ORIGINAL_SAVE_PASSWORD);
            mOriginalPassword = savedInstanceState.getString(STATE_ORIGINAL_PASSWORD);
            mUri = savedInstanceState.getParcelable(STATE_URI);
        }
        intent = getIntent();
        action = intent.getAction();
        if(Intent.ACTION_EDIT.equals(action))
        {
            mState = STATE_EDIT;
            // For edits the intent URI always replaces any saved one.
            mUri = intent.getData();
        }
        else if(Intent.ACTION_INSERT.equals(action))
        {
            mState = STATE_INSERT;
            // Inserting only when there is no saved state stops a rotation from creating a second
            // row; mUri then comes from the restored bundle.
            if(savedInstanceState == null)
            {
                mUri = getContentResolver().insert(intent.getData(), null);
                if(mUri == null)
                {
                    finish();
                    return;
                }
                // The caller receives the new entry's URI as the result intent's action string.
                setResult(RESULT_OK, (new Intent()).setAction(mUri.toString()));
            }
        }
        else
        {
            finish();
            return;
        }
        setContentView(R.layout.activity_details);
        setTitle(R.string.activity_details_label);
        mAddressEditText = (EditText)findViewById(R.id.details_edit_address);
        mNameEditText = (EditText)findViewById(R.id.details_edit_name);
        mSavePasswordCheckBox = (CheckBox)findViewById(R.id.check_box_save_password);
        mDoneButton = (Button)findViewById(R.id.button_done);
        mRevertButton = (Button)findViewById(R.id.button_cancel);
        if(mDoneButton != null)
        {
            mDoneButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    done();
                }
            });
        }
        if(mRevertButton != null)
        {
            mRevertButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    revert();
                }
            });
        }
        // Opening the entry here also lets onCreateOptionsMenu read it; the observer calls
        // updateDetails on each change notification.
        mAddressBookEntry = new AddressBookEntry(this, mUri);
        mAddressBookEntry.query();
        mAddressBookEntry.setObserver(new AddressBookEntryObserver()
        {
            @Override
            public void onChange()
            {
                updateDetails();
            }
        });
        // Any entry state other than 1 closes the screen; the same check gates updateDetails and
        // the save in onPause.
        if(mAddressBookEntry.getState() != 1)
            finish();
        else
        {
            // Automatically populated entries have their address hidden and the name read-only,
            // and onCreateOptionsMenu also drops their delete item.
            if(mAddressBookEntry.isAutomaticallyPopulated())
            {
                mAddressEditText.setVisibility(View.GONE);
                mNameEditText.setEnabled(false);
            }
        }
    }

    @Override
    public void onForceFinish()
    {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.details, menu);
        if(mAddressBookEntry.isAutomaticallyPopulated())
            menu.removeItem(R.id.menu_delete_connection);
        // In insert mode the delete item is relabelled as cancel with a close icon; selecting it
        // still runs delete().
        if(mState == STATE_INSERT)
        {
            menu.findItem(R.id.menu_delete_connection).setTitle(R.string.menu_cancel_connection).setIcon(
                    R.drawable.ic_menu_close_clear_cancel);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;

        handled = true;
        switch(item.getItemId())
        {
        case android.R.id.home:
            revert();
            finish();
            break;
        case R.id.menu_help:
            startActivity(new Intent(Application.ACTION_HELP));
            break;
        case R.id.menu_delete_connection:
            delete();
            break;
        case R.id.menu_done:
            done();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves the baseline and URI so a recreated activity neither re-inserts a row nor
        // re-captures originals from already edited data.
        outState.putBoolean(STATE_ORIGINAL_VALUES_STORED, mOriginalValuesStored);
        outState.putString(STATE_ORIGINAL_ADDRESS, mOriginalAddress);
        outState.putString(STATE_ORIGINAL_NAME, mOriginalName);
        outState.putBoolean(STATE_ORIGINAL_SAVE_PASSWORD, mOriginalSavePassword);
        outState.putString(STATE_ORIGINAL_PASSWORD, mOriginalPassword);
        outState.putParcelable(STATE_URI, mUri);
    }

    @Override
    protected void onResume()
    {
        Intent intent;
        int field;

        super.onResume();
        // onPause closes the entry, so it is requeried before updateDetails reads it.
        mAddressBookEntry.requery();
        updateDetails();
        intent = getIntent();
        field = intent.getIntExtra("field", -1);
        // A field id passed through Application.edit gets focus; -1 means none.
        if(field != -1)
        {
            View viewToFocus;

            viewToFocus = findViewById(field);
            viewToFocus.requestFocus();
        }
    }

    private void updateDetails()
    {
        if(mAddressBookEntry.getState() != 1)
            finish();
        else
        {
            // setTextKeepState replaces the text while keeping the current selection and cursor
            // state.
            mAddressEditText.setTextKeepState(mAddressBookEntry.getAddress());
            mNameEditText.setTextKeepState(mAddressBookEntry.getName());
            mSavePasswordCheckBox.setChecked(mAddressBookEntry.isSavePassword());
            if(!mOriginalValuesStored)
            {
                mOriginalAddress = mAddressBookEntry.getAddress();
                mOriginalName = mAddressBookEntry.getName();
                mOriginalSavePassword = mAddressBookEntry.isSavePassword();
                mOriginalPassword = mAddressBookEntry.getPassword();
                mOriginalValuesStored = true;
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if(mAddressBookEntry.getState() == 1)
        {
            // Entries created here are tagged with the addressbook discoverer, the value
            // AddressBookFragment filters on, so they show up in its list.
            if(mState == STATE_INSERT)
                mAddressBookEntry.setDiscoverer("addressbook");
            // The address is trimmed before saving; the name is stored as typed.
            mAddressBookEntry.setAddress(mAddressEditText.getText().toString().trim()).setName(
                    mNameEditText.getText().toString()).setSavePassword(mSavePasswordCheckBox.isChecked()).save();
        }
        mAddressBookEntry.close();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The entry is never created when onCreate finishes early
        if(mAddressBookEntry != null)
            mAddressBookEntry.close();
    }

    private void done()
    {
        // After an insert, Done opens the new entry with ACTION_VIEW before this screen finishes.
        if(mState == STATE_INSERT)
            startActivity(new Intent(Intent.ACTION_VIEW, mUri));
        finish();
    }

    private void revert()
    {
        // Cancelling an insert deletes the row created in onCreate.
        if(mState == STATE_INSERT)
            mAddressBookEntry.delete();
        else if(mState == STATE_EDIT)
        {
            // The views are reset to the originals as well, because onPause runs after finish and
            // would otherwise save the edited text over the restored values.
            mAddressBookEntry.setSavePassword(mOriginalSavePassword).setAddress(mOriginalAddress).setName(mOriginalName)
                    .setPassword(mOriginalPassword).save();
            mSavePasswordCheckBox.setChecked(mAddressBookEntry.isSavePassword());
            mAddressEditText.setTextKeepState(mAddressBookEntry.getAddress());
            mNameEditText.setTextKeepState(mAddressBookEntry.getName());
        }
        // RESULT_CANCELED replaces the RESULT_OK set after an insert.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void delete()
    {
        mAddressBookEntry.delete();
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back discards edits through revert instead of keeping them as onPause would.
        revert();
    }

    @Override
    public void finish()
    {
        InputMethodManager imm;

        // Hides the soft keyboard from both edit fields' windows before the activity closes.
        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The views are not inflated yet when onCreate finishes early
        if(mAddressEditText != null)
            imm.hideSoftInputFromWindow(mAddressEditText.getWindowToken(), 0);
        if(mNameEditText != null)
            imm.hideSoftInputFromWindow(mNameEditText.getWindowToken(), 0);
        super.finish();
    }

    @Override
    protected String getTag()
    {
        return TAG;
    }
}
