/*
 * Hosts the connection list screen: a ViewPager driven by TabsAdapter, given a single address book
 * tab, with an ActionBar whose menu is rebuilt to suit the visible tab. Fragments report
 * themselves through onAttachFragment so menu selections can be forwarded to them. The hosted
 * connections fragment is told when the discoverer service connects, whichever of the two happens
 * first. The selected tab is saved in activity-private preferences on stop and restored on start,
 * and an AppRater supplies the rate-application dialog.
 */
package com.lantarex.viewer.android;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lantarex.viewer.android.framework.ExtendedActivity;
import com.lantarex.viewer.android.framework.HostedDiscovererService;
import com.lantarex.viewer.android.framework.TabsAdapter;
import com.lantarex.viewer.android.utility.AppRater;

public class ConnectionChooserActivity extends ExtendedActivity
{
    public static final String TAG = "ConnectionChooserActivity";
    private Handler mHandler = new Handler();
    private AddressBookFragment mAddressbookFragment = null;
    private HostedConnectionsFragment mHostedConnectionsFragment = null;
    ViewPager  mViewPager;
    TabsAdapter mTabsAdapter;
    private AppRater mAppRater;

    static final private int DIALOG_RATE_APPLICATION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_chooser);

        mViewPager = (ViewPager)findViewById(R.id.pager);

        ActionBar actionBar;

        actionBar = getSupportActionBar();

        mTabsAdapter = new TabsAdapter(this, mViewPager);
        mTabsAdapter.addTab(actionBar.newTab().setIcon(R.drawable.tab_addressbook), AddressBookFragment.class, null);
        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);

        mAppRater = new AppRater(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);

        // If the service bound before this fragment attached, onServiceConnected below had no
        // fragment to notify, so the fragment is notified here instead.
        if((fragment instanceof HostedConnectionsFragment))
        {
            mHostedConnectionsFragment = (HostedConnectionsFragment)fragment;
            if(mHostedDiscovererService != null)
                mHostedConnectionsFragment.onServiceConnected();
        }
        else if((fragment instanceof AddressBookFragment))
            mAddressbookFragment = (AddressBookFragment)fragment;
    }
    
    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        super.onServiceConnected(className, service);
        // Forces onPrepareOptionsMenu to run again now that the service is bound.
        invalidateOptionsMenu();
        if(mHostedConnectionsFragment != null)
            mHostedConnectionsFragment.onServiceConnected();
    }

    @Override
    public void onForceFinish()
    {
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        SharedPreferences sharedPreferences;

        sharedPreferences = getPreferences(MODE_PRIVATE);
        // The contains check leaves the pager's default page alone on first launch instead of
        // forcing position 0.
        if(sharedPreferences.contains("tab"))
            mViewPager.setCurrentItem(sharedPreferences.getInt("tab", 0));
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();

        SharedPreferences.Editor sharedPreferencesEditor;

        sharedPreferencesEditor = getPreferences(MODE_PRIVATE).edit();
        // The current tab index is stored under "tab" and commit writes it synchronously, so
        // onStart can read it on the next start.
        sharedPreferencesEditor.putInt("tab", mTabsAdapter.getCurrentTabPosition());
        sharedPreferencesEditor.commit();
    }    

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected String getTag()
    {
        return TAG;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater;

        super.onPrepareOptionsMenu(menu);
        menuInflater = getSupportMenuInflater();
        // Clearing first stops items from a previous tab from piling up, since this runs every
        // time the menu is prepared.
        menu.clear();
        menuInflater.inflate(R.menu.connections, menu);
        if(mTabsAdapter.getCurrentTabInfo().clss == HostedConnectionsFragment.class)
        {
            // The signed-in items are added only when cloud account details are stored.
            if(HostedDiscovererService.haveCloudAccountDetails(this))
                getSupportMenuInflater().inflate(R.menu.hosted_signed_in, menu);
        }
        else if((mTabsAdapter.getCurrentTabInfo().clss == AddressBookFragment.class))
        {
            menuInflater.inflate(R.menu.addressbook, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;

        handled = true;
        switch(item.getItemId())
        {
        case android.R.id.home:
            break;
        case R.id.menu_help:
            Application.help(this);
            break;
        default:
            handled = false;
            // Unhandled ids are offered to both fragments and the results ORed, so the item counts
            // as handled if either accepts it; e.g. menu_new_connection is consumed by
            // AddressBookFragment.
            handled |= mAddressbookFragment.onOptionsItemSelected(item);
            if(mHostedConnectionsFragment != null)
                handled |= mHostedConnectionsFragment.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog;

    	switch(id)
        {
    		case DIALOG_RATE_APPLICATION:
    			// Any id other than DIALOG_RATE_APPLICATION returns null, which the framework
    			// treats as no dialog.
    			dialog = mAppRater.createDialog();
            break;
            default:
            	dialog = null;
            break;
        }
        return dialog;
    }
}
