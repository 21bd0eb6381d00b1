package com.lantarex.viewer.android;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lantarex.viewer.android.licensing.LicenseManager;
import com.lantarex.viewer.android.licensing.ViewerEventListener;
import com.lantarex.viewer.android.data.ConnectionEntry;
import com.lantarex.viewer.android.data.ConnectionsContract;
import com.lantarex.viewer.android.framework.FinishReceiver;
import com.lantarex.viewer.android.framework.UriListener;

public class ConnectionsActivity extends ListActivity implements ViewerEventListener, ActionCallback, UriListener {

    private static final String[] PROJECTION = new String[] {
            "_id",
            "address",
            "name",
            "title",
            "small_preview",
            "username"
    };

    private FinishReceiver finishReceiver;
    private LicenseManager licenseManager;

    private View emptyView;
    String emptyMessage;
    private static Toast toast;

    private static void dismissToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public final
    void onDismissed(int dismissType) {
        // Dismiss types 1 to 3 hide the shared toast; every other type leaves it showing.
        switch (dismissType) {
        case 1:
        case 2:
        case 3:
            dismissToast();
            break;
        default:
            break;
        }
    }

    /**
     * Calling open() on the entry before its state is checked, and save() then close() after the
     * activity is started, keeps the entry's open/close calls paired on both paths.
     */
    private void openConnection(Uri connectionUri) {
        ConnectionEntry entry = new ConnectionEntry(this, connectionUri);
        entry.open();
        if (entry.canConnect()) {
            // View the entry if it can be connected to, otherwise edit it
            startActivity(new Intent(Intent.ACTION_VIEW, connectionUri));
        } else {
            startActivity(new Intent(Intent.ACTION_EDIT, connectionUri));
        }
        entry.save();
        entry.close();
    }

    @Override
    public final
    void onDetailClicked(Uri contentUri) {
        Log.w("ConnectionsActivity", "Detail Clicked");
        openConnection(contentUri);
    }

    @Override
    public final
    void onDataChanged() {
    }

    protected final
    void showToast(String message) {
        // The toast is created once; later messages are not applied to it
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public
    boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e("ListActivity", "bad menuInfo", e);
            return false;
        }

        // The list row id is the connection's row id, so appending it to the content URI addresses
        // that one entry.
        Uri connectionUri = ContentUris.withAppendedId(ConnectionsContract.CONTENT_URI, info.id);
        switch (item.getItemId()) {
        case 1: {
            // Delete the connection that was long-pressed
            getContentResolver().delete(connectionUri, null, null);
            return true;
        }
        case 4: {
            // Edit the connection that was long-pressed
            Intent editIntent = new Intent(Intent.ACTION_EDIT, connectionUri);
            startActivity(editIntent);
            return true;
        }
        case 5: {
            // Connect to the connection that was long-pressed
            Intent connectIntent = new Intent("com.lantarex.android.viewer.CONNECT", connectionUri);
            startActivity(connectIntent);
            return true;
        }
        case 6: {
            // View the connection that was long-pressed
            openConnection(connectionUri);
            return true;
        }
        }
        return false;
    }

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate our UI from its XML layout description.
        setContentView(R.layout.activity_connections);

        // Set the key press mode for this layout
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);

        // Set our common title text for this activity
        setTitle(R.string.activity_connections_label);
        licenseManager = LicenseManager.getInstance();

        IntentFilter filter;
        // setup the finishReceiver to listen for finish broadcasts
        filter = new IntentFilter();

        filter.addAction("com.lantarex.viewer.android.ACTION_FINISH");
        finishReceiver = new FinishReceiver(this);
        // Registering here pairs with unregisterReceiver in onDestroy, so the receiver lives
        // exactly as long as this activity instance.
        registerReceiver(finishReceiver, filter);

        // cache empty view message
        emptyMessage = String.format("%s\n%s", getResources().getString(
                R.string.status_no_connections_title), getResources().getString(
                R.string.status_no_connections_detail));

        // Manage interaction with the empty_view
        emptyView = findViewById(android.R.id.empty);
        emptyView.setOnTouchListener(new EmptyViewTouchListener(this));

        // Get the intent that started us
        final Intent intent = getIntent();

        // If there is no data associated with the intent, set it to point at the default directory
        // of connections (most common use)
        if (intent.getData() == null) {
            // Setting this default keeps later code that reads the intent data from seeing null.
            intent.setData(ConnectionsContract.CONTENT_URI);
        }

        // Inform the list we provide context menus for items
        getListView().setOnCreateContextMenuListener(this);

        // Query all current connections and pull out the columns we are interested in
        final Cursor cursor =
                managedQuery(ConnectionsContract.CONTENT_URI, PROJECTION, null, null,
                        "LOWER(title) ASC");

        // Generate a ConnectionsAdapter to handle the items in the list
        ListAdapter adapter =
                new ConnectionsAdapter(this, cursor, new String[] {
                    "address"
                }, new int[] {
                    android.R.id.text1
                }).withListener(this);
        setListAdapter(adapter);
    }

    @Override
    public
    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Log.e("ListActivity", "bad menuInfo", e);
            return;
        }

        Cursor cursor = (Cursor) getListAdapter().getItem(info.position);
        if (cursor != null) {
            ConnectionEntry entry = new ConnectionEntry(this, cursor);
            String title = entry.getTitle();
            // A null or empty title falls back to a fixed label, so the menu header is never
            // blank.
            if (title != null && !title.equals("")) {
                menu.setHeaderTitle(title);
            } else {
                menu.setHeaderTitle(R.string.label_empty_connection);
            }
            // The menu item IDs 5, 6, 4 and 1 must match the cases in onContextItemSelected; IDs 2
            // and 3 belong to the options menu.
            menu.add(0, 5, 0, R.string.menu_list_connect)
                    .setEnabled(entry.canConnect());
            menu.add(0, 6, 0, R.string.menu_list_view)
                    .setEnabled(entry.canConnect());
            menu.add(0, 4, 0, R.string.menu_list_edit);
            menu.add(0, 1, 0, R.string.menu_list_delete);
        }
    }

    @Override
    public
    boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(0, 2, 0, R.string.menu_new).setIcon(
                R.drawable.ic_menu_add);
        menu.add(0, 3, 0, R.string.menu_help).setIcon(
                R.drawable.ic_menu_help);
        return true;
    }

    @Override
    protected
    void onDestroy() {
        // Unregister the receiver for FINISH messages
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    protected
    void onListItemClick(ListView l, View v, int position, long id) {
        // Get the URI of the connection entry that was clicked
        Uri url = ContentUris.withAppendedId(ConnectionsContract.CONTENT_URI, id);

        // Get the connection details
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        if (cursor == null) {
            // For some reason the requested item isn't available, do nothing
            Log.w("ListActivity", "Invalid Cursor");
            return;
        }
        final String action = getIntent().getAction();
        // When launched to pick a connection, a click sets the result URI and finishes the
        // activity, so the caller gets it at once.
        if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            // The caller is waiting for us to return a connection entry selected by
            // the user, so return the URI that points to the entry.
            setResult(Activity.RESULT_OK, new Intent().setData(url));
            finish();
        } else {
            ConnectionEntry entry = new ConnectionEntry(this, cursor);
            Intent intent;
            // This is the same rule as the context menu uses: connectable entries go straight to
            // the connect action, and the rest open in the editor so their details can be filled
            // in.
            if (entry.canConnect()) {
                // Connect if possible, otherwise edit the entry
                intent = new Intent("com.lantarex.android.viewer.CONNECT", url);
            } else {
                intent = new Intent(Intent.ACTION_EDIT, url);
            }
            startActivity(intent);
        }
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 2:
            // Launch activity to insert a new connection
            startActivity(new Intent(Intent.ACTION_INSERT, ConnectionsContract.CONTENT_URI));
            return true;
        case 3:
            // Launch activity to view the help screen
            Intent intent = new Intent("com.lantarex.android.viewer.HELP");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected
    void onPause() {
        // Removing this listener before stopping keeps callbacks from reaching a paused activity;
        // dismissing the shared toast here keeps it from lingering over other screens.
        licenseManager.removeListener(this).stop();
        dismissToast();
        super.onPause();
    }

    @Override
    protected
    void onResume() {
        super.onResume();

        // The license listener is added in onResume and removed in onPause, so license events only
        // reach this activity while it is in the foreground.
        licenseManager.withContext((Context) this).addListener((ViewerEventListener) this);

        // Look for license details passed in through a vnclicenseviewer URI
        Uri uri = Uri.parse(this.getIntent().toUri(0));
        // Only an intent whose URI form has the vnclicenseviewer scheme triggers a license import,
        // and the URI host is passed on as the license data; the intent's other parts are ignored
        // here.
        if (uri != null && uri.getScheme().equals("vnclicenseviewer")) {
            licenseManager.importLicense(uri.getHost());
        }

        // Check the license status
        licenseManager.checkLicense();

        // Troubleshoot an empty list
        if (getListAdapter().getCount() == 0) {
            showToast(emptyMessage);
        }
    }
}
