package com.lantarex.viewer.android;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lantarex.viewer.android.data.AddressBookEntry;
import com.lantarex.viewer.android.data.AddressBookEntryObserver;
import com.lantarex.viewer.android.framework.ExtendedActivity;
import com.lantarex.viewer.android.widget.QualitySpinner;

public class SummaryActivity extends ExtendedActivity {

	public static final String TAG = "SummaryActivity";

	private Uri mUri;

	private AddressBookEntry mAddressBookEntry;

	private TextView mAddressTextView;

	private ImageView mAddressEditBtn;

	private TextView mNameTextView;

	private ImageView mNameEditBtn;

	private TextView mPasswordTextView;

	private ImageView mPreviewImageView;

	private TextView mSignatureTextView;

	private Button mConnectBtn;

	private QualitySpinner mPictureQualitySpinner;

	private TextView mUsernameTextView;

	private View mAddressLinearLayout;

	/**
	 * Called when the activity is first created. This is where you should do
	 * your normal static set up: create views, bind data to lists, and so on.
	 * This method is passed a Bundle object containing the activity's previous
	 * state, if that state was captured. Always followed by onStart().
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			mUri = intent.getData();
			setContentView(R.layout.activity_summary);
			mAddressTextView = (TextView) findViewById(R.id.text_view_address);
			mNameTextView = (TextView) findViewById(R.id.text_view_name);
			mPreviewImageView = (ImageView) findViewById(R.id.summary_preview_img_view);
			mSignatureTextView = (TextView) findViewById(R.id.text_view_signature);
			mUsernameTextView = (TextView) findViewById(R.id.text_view_username);
			mPasswordTextView = (TextView) findViewById(R.id.text_view_password);
			mNameEditBtn = (ImageView) findViewById(R.id.text_view_name_button);
			mAddressEditBtn = (ImageView) findViewById(R.id.text_view_address_button);
			mAddressLinearLayout = findViewById(R.id.linear_layout_address);
			mConnectBtn = (Button) findViewById(R.id.connect_button);
			mPictureQualitySpinner = (QualitySpinner) findViewById(R.id.PictureQuality);

			mConnectBtn.setEnabled(false);
			mAddressTextView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// unused
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// unused
				}

				@Override
				public void afterTextChanged(Editable s) {
					boolean enableConnect = s.length() > 0;
					mConnectBtn.setEnabled(enableConnect);
					invalidateOptionsMenu();
				}
			});

			mAddressBookEntry = new AddressBookEntry(this, mUri);
			mAddressBookEntry.setObserver(new AddressBookEntryObserver() {
				@Override
				public void onChange() {
					updateDetails();
				}
			});
			mAddressBookEntry.query();

			if (mAddressBookEntry.getState() != 1) {
				finish();
			} else {
				// If the entry is auto populated then hide
				// the fields that aren't useful when viewing
				// a 'working connection'
				if (mAddressBookEntry.isAutomaticallyPopulated()) {
					TextView addressLabel = (TextView) findViewById(R.id.text_view_address_label);
					addressLabel.setVisibility(View.GONE);
					mAddressTextView.setVisibility(View.GONE);
					mAddressLinearLayout.setVisibility(View.GONE);
					mNameEditBtn.setVisibility(View.GONE);
				}

				mNameEditBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						doEdit(R.id.details_edit_name);
					}
				});

				mAddressEditBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						doEdit(R.id.details_edit_address);
					}
				});

				if (mConnectBtn != null) {
					mConnectBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							doConnect();
						}
					});
				}
			}
		} else {
			Log.e(TAG, "Unknown action, exiting");
			finish();
		}
	}

	/**
	 * Called when the activity will start interacting with the user.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mAddressBookEntry.requery();
		updateDetails();
	}

	private void updateDetails() {
		if (mAddressBookEntry.getState() != 1) {
			finish();
		} else {
			final String address = mAddressBookEntry.getAddress();
			mAddressTextView.setText(address);
			mNameTextView.setText(mAddressBookEntry.getName());
			mSignatureTextView.setText(mAddressBookEntry.getSignature());
			mUsernameTextView.setText(mAddressBookEntry.getUsername());

			if (mAddressBookEntry.getPassword() != null) {
				mPasswordTextView.setText(R.string.text_password);
			} else {
				mPasswordTextView.setText("");
			}

			Resources res = getResources();
			CharSequence[] mPictureQualityLabels = res
					.getTextArray(R.array.quality_array);

			mPictureQualitySpinner.setSelection(mAddressBookEntry
					.getPictureQuality());

			Bitmap bitmap = mAddressBookEntry.getLargePreview();
			if (bitmap != null) {
				mPreviewImageView.setImageBitmap(bitmap);
				mPreviewImageView.setBackgroundResource(R.drawable.tile);
			} else {
				mPreviewImageView.setImageResource(R.drawable.summary_preview);
			}

			String title = mAddressBookEntry.getTitle();
			if (title != null && title.length() > 0) {
				setTitle(mAddressBookEntry.getTitle());
			} else {
				setTitle(R.string.label_empty_connection);
			}
		}
	}

	/**
	 * Called when the system is about to start resuming another activity. This
	 * method is called before an activity's onResume() method is called.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mAddressBookEntry.getState() == 1) {
			mAddressBookEntry.setPictureQuality(
					mPictureQualitySpinner.getSelectedItemPosition()).save();
		}
		mAddressBookEntry.close();
	}

	/**
	 * This hook is called when it is time for the activity to populate the
	 * appropriate menu and returns true to display the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.summary, menu);

		// If the entry is auto populated then hide the delete menu item
		if (mAddressBookEntry.isAutomaticallyPopulated()) {
			menu.removeItem(R.id.menu_delete_connection);
		}

		updateConnectMenuItem(menu);

		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * This hook is called whenever an item in the menu is selected. Returns
	 * true to consume it here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		switch (item.getItemId()) {

		case android.R.id.home:
			Intent intent = new Intent(SummaryActivity.this,
					ConnectionChooserActivity.class);

			// Use the FLAG_ACTIVITY_CLEAR_TOP flag so that an existing
			// instance of the connection chooser is brought to the front and
			// all activities on top of it are removed from the stack.

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.menu_help:
			doHelp();
			break;

		case R.id.menu_connect:
			doConnect();
			break;

		case R.id.menu_edit:
			doEdit();
			break;

		case R.id.menu_delete_connection:
			doDelete();
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * This hook is called when it is time for the activity to prepare the
	 * appropriate menu and returns true to display the menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		updateConnectMenuItem(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	private void updateConnectMenuItem(Menu menu) {
		boolean enableConnect = mAddressTextView.length() > 0;
		MenuItem connectItem = menu.findItem(R.id.menu_connect);
		if (connectItem != null) {
			connectItem.setEnabled(enableConnect);
		}
	}

	void doEdit() {
		doEdit(-1);
	}

	void doEdit(int what) {
		Application.edit(this, mUri, what);
	}

	void doDelete() {
		mAddressBookEntry.delete();
	}

	void doHelp() {
		Application.help(this);
	}

	void doConnect() {
		connect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAddressBookEntry != null) {
			mAddressBookEntry.close();
		}
	}

	protected void connect() {
		Application.connect(this, mUri);
	}

	// ************************************************************************
	// Overrides Activity -

	@Override
	public void onBackPressed() {
		finish();
	}

	// - Overrides Activity.
	// ************************************************************************

	// ************************************************************************
	// Overrides ExtendedActivity -

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lantarex.viewer.android.framework.ExtendedActivity#getTag()
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

	// - Overrides ExtendedActivity.
	// ************************************************************************

	// ************************************************************************
	// ExtendedActivity -

	@Override
	public void onForceFinish() {
		// Not Used.
	}

	// - ExtendedActivity.
	// ************************************************************************
}
