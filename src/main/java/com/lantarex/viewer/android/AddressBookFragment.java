/*
 * Shows the address book list as a retained fragment. Its view is inflated and passed to the
 * inherited initialiseView with an SQL filter that keeps only rows whose discoverer column equals
 * 'addressbook'. Long-pressing an item offers a delete-connection entry. The new-connection menu
 * item opens the insert screen through Application.add.
 */
package com.lantarex.viewer.android;

import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;
import com.lantarex.viewer.android.framework.ExtendedFragment;
import com.lantarex.viewer.android.utility.MemoryTracker;

public class AddressBookFragment extends ExtendedFragment implements MemoryTracker.TrackedInstance
{
    public static final String TAG = "AddressBookFragment";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object across configuration changes instead
        // of recreating it.
        setRetainInstance(true);
    }

    /**
     * Quotes a string as an SQL literal by doubling each single quote, e.g. O'Neil becomes
     * 'O''Neil'.
     */
    private static String sql92quote(String s)
    {
        return "'" + s.replace("'", "''") + "'";
    }

    private static String sqlColumnEquals(String column, String value)
    {
        return String
                .format("(%s IS NOT NULL  AND  %s IS NOT NULL  AND  %s = %s)", column, sql92quote(value), column, sql92quote(value));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View layout;

        layout = inflater.inflate(R.layout.fragment_addressbook, container, false);
        // The filter becomes (discoverer IS NOT NULL  AND  'addressbook' IS NOT NULL  AND
        // discoverer = 'addressbook'), the same discoverer value DetailsActivity stores for
        // entries it inserts.
        initialiseView(layout, sqlColumnEquals("discoverer", "addressbook"));
        return layout;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);

        Log.d(TAG, "onCreateContextMenu");
        menu.add(0, R.id.menu_delete_connection, 0, R.string.menu_delete_connection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;

        handled = false;
        switch(item.getItemId())
        {
        case R.id.menu_new_connection:
            Application.add(getExtendedActivity());
            handled = true;
            break;
        }
        return handled;
    }

}
