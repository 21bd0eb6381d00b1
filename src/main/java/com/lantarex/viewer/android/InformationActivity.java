package com.lantarex.viewer.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lantarex.viewer.android.data.AddressBookEntry;
import com.lantarex.viewer.android.data.AddressBookEntryObserver;
import com.lantarex.viewer.android.framework.ExtendedActivity;
import com.lantarex.viewer.android.session.ViewerManager;
import com.lantarex.viewer.android.session.ViewerSession;
import com.lantarex.viewer.android.session.ViewerSessionListener;
import com.lantarex.viewer.android.session.ViewerSessionStateObserver;
import com.lantarex.viewer.android.session.ViewerUtils;
import com.lantarex.viewer.android.widget.QualitySpinner;

public class InformationActivity extends ExtendedActivity
        implements ViewerSessionListener, ViewerSessionStateObserver
{

    public static final String TAG = "InformationActivity";

    // Data.
    private Uri mUri;

    private String mAddress;

    private AddressBookEntry mAddressBookEntry;

    private ViewerSession mSession;

    // Views.
    private TextView mApplicationVersionDetailsTextView;

    private TextView mDesktopSizeDetailsTextView;

    private TextView mEstimatedSpeedDetailsTextView;

    private TextView mProtocolVersionDetailsTextView;

    private QualitySpinner mPictureQualitySpinner;

    private TextView mEncodingDetailsTextView;

    private TextView mEncryptionDetailsTextView;

    /**
     * Called when the activity is first created. This is where you should do your normal static
     * set up: create views, bind data to lists, and so on. This method is passed a Bundle object
     * containing the activity's previous state, if that state was captured. Always followed by
     * onStart().
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information);

        // Get the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Set up the activity.
        mUri = Uri.parse(intent.toUri(0));
        mAddressBookEntry = new AddressBookEntry(this, mUri);
        mAddressBookEntry.query();
        mAddressBookEntry.setObserver(new AddressBookEntryObserver() {
            @Override
            public void onChange() {
                // Unused.
            }
        });

        // Prefer the session address passed in the intent extras.
        if (extras != null && extras.containsKey("session")) {
            mAddress = (String) extras.get("session");
        } else {
            mAddress = mAddressBookEntry.getAddress();
        }

        mSession = ViewerManager.getInstance().getSession(mAddress);

        // Setup the user interface elements.
        mDesktopSizeDetailsTextView = (TextView)this.findViewById(R.id.text_view_desktop_size_details);
        mEstimatedSpeedDetailsTextView = (TextView)this.findViewById(R.id.text_view_estimated_speed_details);
        mProtocolVersionDetailsTextView = (TextView)this.findViewById(R.id.text_view_protocol_version_details);
        mApplicationVersionDetailsTextView = (TextView)this.findViewById(R.id.text_view_application_version_details);
        mPictureQualitySpinner = (QualitySpinner)this.findViewById(R.id.spinner_picture_quality);
        mEncodingDetailsTextView = (TextView)this.findViewById(R.id.text_view_encoding_details);
        mEncryptionDetailsTextView = (TextView)this.findViewById(R.id.text_view_encryption_details);
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mSession.getState() == 11) {
            finish();
            return;
        }

        // Update the address book in case anything has changed while this
        // activity is paused.
        mAddressBookEntry.requery();

        // Register to receive session change information.
        mSession.setListener(this);
        mSession.registerStateObserver(this);

        // Set the title.
        setTitle(mSession.getPropertyString(28));

        // Setup the user interface elements.
        mApplicationVersionDetailsTextView.setText(
            String.format(getString(R.string.text_application_version), Application.getVersion(this)));
        mDesktopSizeDetailsTextView.setText(
            String.format(getString(R.string.text_desktop_size), mSession.getWidth(), mSession.getHeight()));
        mPictureQualitySpinner.setSelection(mAddressBookEntry.getPictureQuality());
        mEstimatedSpeedDetailsTextView.setText(
            String.format(getString(R.string.text_estimated_speed), mSession.getProperty(6) / 1000));
        mProtocolVersionDetailsTextView.setText(
            String.format(getString(R.string.text_protocol_version), mSession.getProperty(2), mSession.getProperty(3)));
        mEncodingDetailsTextView.setText(ViewerUtils.localizedEncoding(this,
                mSession.getProperty(8)));
        int encryptionBits = mSession.getEncryptionBits();
        if (encryptionBits > 0) {
            mEncryptionDetailsTextView.setText(
                    String.format(getString(R.string.text_encryption_on), encryptionBits));
        } else {
            mEncryptionDetailsTextView.setText(R.string.text_encryption_off);
        }
    }

    /**
     * Called when the system is about to start resuming another activity. This method is called
     * before an activity's onResume() method is called.
     */
    @Override
    public void onPause() {
        mSession.unregisterStateObserver(this);
        mSession.setListener(null);

        if (mAddressBookEntry.getState() == 1) {
            mAddressBookEntry.setPictureQuality(mPictureQualitySpinner.getSelectedItemPosition()).save();
        }
        mAddressBookEntry.close();
        super.onPause();
    }

    /**
     * Called before the activity is destroyed. This is the final call that the activity will
     * receive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mAddressBookEntry.close();
    }

    /**
     * This hook is called when it is time for the activity to populate the appropriate menu and
     * returns true to display the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.information, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This hook is called whenever an item in the menu is selected. Returns true to consume it
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        switch (item.getItemId()) {

        case R.id.menu_help:
            startActivity(new Intent("com.lantarex.android.viewer.HELP"));
            return handled;

        case R.id.menu_close:
            finish();
            return  handled;

        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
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

    /* (non-Javadoc)
     * @see com.lantarex.viewer.android.framework.ExtendedActivity#getTag()
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    // - Overrides ExtendedActivity.
    // ************************************************************************

    @Override
    public void desktopResize(int width, int height) {
        mDesktopSizeDetailsTextView.setText(
            String.format(getString(R.string.text_desktop_size), mSession.getWidth(), mSession.getHeight()));
    }

    @Override
    public void regionUpdateEnd(int x1, int y1, int x2, int y2) {
        // Not used.
    }

    @Override
    public void serverCutText(String text) {
        // Not used.
    }

    @Override
    public void cursorUpdate() {
        // Not used.
    }

    /* (non-Javadoc)
     * @see com.lantarex.viewer.android.session.ViewerSessionListener#authenticationFailure(boolean)
     */
    @Override
    public void authenticationFailure(boolean willRetry) {
        // Not used.
    }

    @Override
    public void stateChanged(int state) {

        switch (state) {

        // Close the information screen once the session has ended.
        case 9:
        case 10:
        case 11:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onForceFinish() {
        // Not used.
    }
}
