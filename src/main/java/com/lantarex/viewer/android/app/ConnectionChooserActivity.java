/*
 * Runs the screen that lists saved connections, with a connection-summary drawer, a navigation
 * drawer and a toolbar search mode. Opening an entry loads it into the summary drawer through
 * onConnectionOpened, and picking a URI there closes the drawer and expands that entry in the
 * address book, either at once or once the drawer has closed. Listeners on the source repository,
 * address book cache and error registry live from onCreate to onDestroy, and cloud-session
 * listeners live from onResume to onPause. The isSearching and isSummaryOpen flags are shared by
 * the navigation icon, toolbar tint and status-bar animations, so each is set before the methods
 * that read it. Screen and device analytics are sent in onStart, and the timed screen event
 * started there is ended in onStop.
 */
package com.lantarex.viewer.android.app;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.AppRater;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.DelayedRunner;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.model.AddressBookCache;
import com.lantarex.viewer.android.model.AnalyticsEventKey;
import com.lantarex.viewer.android.model.CloudSession;
import com.lantarex.viewer.android.model.ConnectionEntry;
import com.lantarex.viewer.android.model.ConnectionRegistry;
import com.lantarex.viewer.android.model.EntryListener;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.model.SignInActionListener;
import com.lantarex.viewer.android.model.SourceListener;
import com.lantarex.viewer.android.model.SourceRepository;
import com.lantarex.viewer.android.model.TeamSource;
import com.lantarex.viewer.android.ui.KeyboardDetectorRelativeLayout;
import com.lantarex.viewer.android.ui.VncSearchView;
import com.lantarex.viewer.android.utility.KeyboardListener;
import com.lantarex.viewer.android.utility.TouchListener;
import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives callbacks as the drawer listener, confirmation-callback lookup, analytics first-run
 * listener, sign-in listener, address book cache listener and keyboard touch listener, and
 * supplies the sign-in UI.
 */
public class ConnectionChooserActivity extends ExtendedActivity implements DrawerLayout.DrawerListener, ConfirmationCallbackFactory, AnalyticsChoiceListener, SignInActionListener, EntryListener, TouchListener, SignInUi
{
    /**
     * Stays null until onAttachFragment sees an AddressBookFragment, which is why
     * refreshAddressBook and onResume check it first.
     */
    AddressBookFragment addressBookFragment = null;

    /**
     * Saved-state keys: onSaveInstanceState writes these values and onCreate reads them back after
     * recreation.
     */
    private static String BUNDLE_VIEWING_URI_KEY = "ViewingURI";
    private static String BUNDLE_IS_SEARCHING_KEY = "isSearching";
    private static String BUNDLE_IS_SUMMARY_OPEN_KEY = "isSummaryOpen";
    private static String BUNDLE_ANALYTICS_SESSION_KEY = "AnalyticsSessionID";

    private ConnectionSummaryFragment summaryFragment;
    private SidebarFragment sidebarFragment = null;
    private FrameLayout summaryContainer;
    private View fadeLayout;

    private AppRater appRater;

    DrawerLayout drawerLayout;
    Toolbar toolbar;

    private ActionBarDrawerToggle drawerToggle;
    private com.lantarex.viewer.android.model.ChangeListener drawerRefreshListener;
    private VncSearchView searchView;
    private boolean isSearching = false;
    /**
     * True from onConnectionOpened until onDrawerClosed, and saved across recreation. While it is
     * true, animateToolbarTint leaves the status bar colour alone.
     */
    private boolean isSummaryOpen = false;

    private SourceListener connectionListener;

    /**
     * Set by onUriSelected, consumed by openPendingUri, which clears only the URI.
     */
    private Uri pendingUri;
    private String pendingUuid;
    private String analyticsSessionId = "";
    private boolean sendDeviceProperties = false;

    private DelayedRunner uiHandler;
    /**
     * Starts true so autoSelectConnection does nothing until signInSignedIn sets it false.
     */
    private boolean autoSelectPending = true;
    private boolean skipScreenAnalytics = false;
    /**
     * Becomes true in onStartupComplete. After that, onConnectionOpened reloads the summary only
     * for updates.
     */
    private boolean handled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_chooser);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        searchView = (VncSearchView)findViewById(R.id.search);
        summaryContainer = (FrameLayout)findViewById(R.id.summary_container_view);
        KeyboardDetectorRelativeLayout root = (KeyboardDetectorRelativeLayout) findViewById(R.id.connections_container);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setupToolbarMenu();

        uiHandler = new DelayedRunner();

        // The drawer scrim uses the colour resource defined for the extension keyboard background.
        drawerLayout.setScrimColor(getResources().getColor(R.color.transparent_extension_keyboard_bg));

        // The summary drawer starts locked closed. onConnectionOpened unlocks it only when there
        // is something to show.
        lockSummaryClosed();
        drawerLayout.addDrawerListener(this);
        appRater = new AppRater(this);

        // After recreation the fragment manager has already restored the summary fragment under
        // this tag, so a new one is created only on a first launch.
        summaryFragment = (ConnectionSummaryFragment)getSupportFragmentManager().findFragmentByTag("SummaryFragment");
        if (summaryFragment == null) {
            summaryFragment = new ConnectionSummaryFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.summary_container_view, summaryFragment, "SummaryFragment");
            transaction.commit();
        }
        // Keyboard events go to both this activity and the summary fragment through one
        // KeyboardListener.
        TouchListener[] listeners = new TouchListener[2];
        listeners[0] = this;
        listeners[1] = summaryFragment;
        root.setKeyboardListener(new KeyboardListener(listeners));

        // The field still holds its empty initial value here, so without saved state the device
        // properties are always sent once in onStart.
        sendDeviceProperties = analyticsSessionId.isEmpty();

        if (savedInstanceState != null) {
            isSearching = savedInstanceState.getBoolean(BUNDLE_IS_SEARCHING_KEY);
            isSummaryOpen = savedInstanceState.getBoolean(BUNDLE_IS_SUMMARY_OPEN_KEY);
            analyticsSessionId = savedInstanceState.getString(BUNDLE_ANALYTICS_SESSION_KEY);
            // They are sent again after recreation if no session id was saved or the saved id
            // differs from the current analytics session.
            sendDeviceProperties = TextUtils.isEmpty(analyticsSessionId) || !analyticsSessionId.equals(Analytics.getSessionId(this));
            // The summary fragment gets the URI it was showing before recreation and can reload
            // it.
            Uri viewing = savedInstanceState.getParcelable(BUNDLE_VIEWING_URI_KEY);
            if (viewing != null) {
                summaryFragment.setPendingUri(viewing);
            }
        }

        fadeLayout = findViewById(R.id.fade_layout);
        updateNavigationIcon();

        // Search mode is restored only after the toolbar and the navigation icon exist, because
        // startSearch changes both.
        if (isSearching) {
            startSearch();
        }

        connectionListener = new ConnectionListener(this);
        SourceRepository.getInstance(this).addListener(connectionListener);

        AddressBookCache.addListener(this);
        // The first-run analytics dialog appears until onAnalyticsChoice records an answer. The
        // tag lookup keeps a second copy from being shown after recreation, and the dialog cannot
        // be cancelled, so a choice is required.
        if (Preferences.getFirstRunVersion(this) == AnalyticsEventKey.UNANSWERED) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            AnalyticsFirstRunDialogFragment dialog = (AnalyticsFirstRunDialogFragment) fragmentManager.findFragmentByTag("FirstRunFragmentTag");
            if (dialog == null) {
                dialog = new AnalyticsFirstRunDialogFragment();
                dialog.setCancelable(false);
                dialog.show(fragmentManager.beginTransaction(), "FirstRunFragmentTag");
            }
        }

        // Any change in the error registry rebuilds the navigation icon, so warning and error
        // badges follow the error list. It is removed again in onDestroy.
        drawerRefreshListener = new com.lantarex.viewer.android.model.ChangeListener() {
            @Override
            public void onChanged() {
                updateNavigationIcon();
            }
        };
        CloudSession.getInstance(this).getErrors().addListener(drawerRefreshListener);
    }

    // After sign-in, switch once to the first available team.
    final void autoSelectConnection() {
        // Nothing is selected while the cache still needs sign-in.
        if (AddressBookCache.getInstance(this).needsSignIn()) {
            return;
        }

        // Only an empty address book, right after sign-in, triggers the switch. When there are no
        // teams, or the first team is already selected, the flag stays false, so a later change
        // can try again. Any other case just re-arms the flag.
        if (AddressBookCache.getInstance(this).isEmpty() && !autoSelectPending) {
            List<TeamSource> teams = SourceRepository.getInstance(this).getTeamSources();
            if (teams.size() > 0) {
                TeamSource first = teams.get(0);
                if (first != SourceRepository.getInstance(this).getSelectedSource()) {
                    autoSelectPending = true;
                    SourceRepository.getInstance(this).selectSource(first);
                }
            }
        } else {
            autoSelectPending = true;
        }
    }

    @Override
    public final void onEntriesChanged(ArrayList changes) {
        autoSelectConnection();
    }


    @Override public void onDestroy()
    {
        super.onDestroy();

        // Each of these removals matches a registration in onCreate. Without them the singletons
        // would keep calling this destroyed activity.
        AddressBookCache.removeListener(this);
        CloudSession.getInstance(this).getErrors().removeListener(drawerRefreshListener);

        SourceRepository.getInstance(this).removeListener(connectionListener);
        drawerLayout.removeDrawerListener(this);
    }

    /**
     * A new toggle is built on every call. Its built-in indicator is switched off so the drawable
     * chosen below is shown, and navigation clicks go to SearchToggleListener instead of opening a
     * drawer.
     */
    final void updateNavigationIcon()
    {
        ConnectionRegistry cr = CloudSession.getInstance(this).getErrors();
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, this.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.syncState();

        drawerToggle.setToolbarNavigationClickListener(new SearchToggleListener(this));

        Drawable drawable;
        // When the registry reports errors outside search, the icon shows a warning if any
        // connection is still enabled and an error if none is. In search the plain or new-team
        // icon is always used.
        if (!cr.isEmpty() && !isSearching) {
            // Warning icon while any connection is still enabled, error icon otherwise
            boolean hasEnabledConnections = false;
            for (ConnectionEntry entry : cr.getConnections()) {
                if (entry.isEnabled()) {
                    hasEnabledConnections = true;
                    break;
                }
            }
            drawable = ContextCompat.getDrawable(this, hasEnabledConnections ? R.drawable.hamburger_warning_icon : R.drawable.hamburger_error_icon);
            drawerToggle.setHomeAsUpIndicator(drawable);
            toolbar.setNavigationContentDescription(R.string.navigation_drawer_error);
        } else {
            // The animated new-team icon appears only when the repository has unviewed teams and
            // search is off.
            boolean hasNewTeams = SourceRepository.getInstance(this).hasUnviewedTeams();
            boolean animate = hasNewTeams && !isSearching;
            drawable = ContextCompat.getDrawable(this, animate ? R.drawable.hamburger_new_team : R.drawable.ic_menu_white_24dp);
            drawerToggle.setHomeAsUpIndicator(drawable);
            if (animate) {
                toolbar.setNavigationContentDescription(R.string.navigation_drawer_new_team);
            } else {
                toolbar.setNavigationContentDescription(R.string.navigation_drawer);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Screen sizes are converted to dp and rounded. For example, 1080x1920 pixels at density
        // 2.625 gives 411.43 and 731.43, reported as "411 x 731".
        if (sendDeviceProperties) {
            Map<String, String> props = new HashMap<String, String>();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            props.put(getString(R.string.PARAM_SCREEN_DENSITY),
                    Float.toString(metrics.density));

            int widthDP = Math.round(metrics.widthPixels / metrics.density);
            int heightDP = Math.round(metrics.heightPixels / metrics.density);
            String screenSize = Integer.toString(widthDP) + " x " +
                                Integer.toString(heightDP);

            props.put(getString(R.string.PARAM_SCREEN_SIZE_DP),
                    screenSize);


            Resources resources = getResources();
            String deviceKind;
            // The device_kind resource is matched against four kind constants. If none of them
            // match, a RuntimeException is thrown here.
            if (resources.getInteger(R.integer.device_kind)
                    == resources.getInteger(R.integer.device_kind_phone)) {
                deviceKind = getString(R.string.VALUE_PHONE);
            } else if (resources.getInteger(R.integer.device_kind)
                    == resources.getInteger(R.integer.device_kind_phablet)) {
                deviceKind = getString(R.string.VALUE_PHABLET);
            } else if (resources.getInteger(R.integer.device_kind)
                    == resources.getInteger(R.integer.device_kind_tablet_small)) {
                deviceKind = getString(R.string.VALUE_TABLET_SMALL);
            } else if (resources.getInteger(R.integer.device_kind)
                    == resources.getInteger(R.integer.device_kind_tablet_large)) {
                deviceKind = getString(R.string.VALUE_TABLET_LARGE);
            } else {
                throw new RuntimeException();
            }

            props.put(getString(R.string.PARAM_DEVICE_KIND),
                    deviceKind);

            Analytics.logEventWithParams(R.string.EVENT_DEVICE_SCREEN_PROPERTIES,
                    props, this);
            sendDeviceProperties = false;
        }

        // Connection-count figures are added only when the fragment's addressBook is non-null.
        // Counts are grouped into buckets, for example 15 becomes "11 - 20" and 120 becomes "> 100
        // Connections".
        if (!skipScreenAnalytics) {
            Map<String, String> props = new HashMap<String, String>();
            if (addressBookFragment.addressBook != null) {
                props.put(getString(R.string.PARAM_TOTAL_CONNECTIONS), Integer.toString(addressBookFragment.addressBook.getCount()));

                String range = "";
                String paramValue = getString(R.string.PARAM_TOTAL_CONNECTIONS_RANGE);
                if (addressBookFragment.addressBook.getCount() == 0) {
                    range = "0";
                } else if (addressBookFragment.addressBook.getCount() > 0 && addressBookFragment.addressBook.getCount() <= 10) {
                    range = "1 - 10";
                } else if (addressBookFragment.addressBook.getCount() > 10 && addressBookFragment.addressBook.getCount() <= 20) {
                    range = "11 - 20";
                } else if (addressBookFragment.addressBook.getCount() > 20 && addressBookFragment.addressBook.getCount() <= 30) {
                    range = "21 - 30";
                } else if (addressBookFragment.addressBook.getCount() > 30 && addressBookFragment.addressBook.getCount() <= 40) {
                    range = "31 - 40";
                } else if (addressBookFragment.addressBook.getCount() > 40 && addressBookFragment.addressBook.getCount() <= 50) {
                    range = "41 - 50";
                } else if (addressBookFragment.addressBook.getCount() > 50 && addressBookFragment.addressBook.getCount() <= 100) {
                    range = "51 - 100";
                } else if (addressBookFragment.addressBook.getCount() > 100) {
                    range = "> 100 Connections";
                }
                props.put(paramValue, range);
                // The filter parameter is the type name of the currently selected source.
                props.put(getString(R.string.PARAM_FILTER),
                        SourceRepository.getInstance(this)
                        .getSelectedSource()
                        .getTypeName(this));
            }

            int oriValue = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.string.VALUE_LANDSCAPE : R.string.VALUE_PORTRAIT;
            String orientation = getString(oriValue);
            props.put(getString(R.string.PARAM_ORIENTATION), orientation);

            String osOriginal = System.getProperty("os.version");
            // Only the part of the kernel version before the first dash is kept. For example,
            // "4.14.117-abc" becomes "4.14.117", and a version with no dash is kept whole.
            String osVersion = osOriginal.split("-")[0];
            props.put(getString(R.string.PARAM_OS_VERSION), osVersion);

            props.put(getString(R.string.PARAM_API_VERSION), Integer.toString(Build.VERSION.SDK_INT));

            String deviceName = Build.MANUFACTURER + " " +
                                Build.BRAND + " " +
                                Build.MODEL;
            props.put(getString(R.string.PARAM_DEVICE_NAME), deviceName);

            // This timed event runs until onStop ends it, so it measures how long the screen stays
            // visible.
            Analytics.startTimedEventWithParams(R.string.TIMED_EVENT_CONNECTIONS_ADDRESSBOOK_SCREEN,
                    props, this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent whose data string equals the sign-in deep link opens the sign-in dialog,
        // with forReauth false.
        if ("com.lantarex.viewer.android://signin".equals(intent.getDataString())) {
            SignInDialog.showDialog(this, false, "AuthFragmentTag");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends the timed screen event started in onStart.
        Analytics.endTimedEvent(R.string.TIMED_EVENT_CONNECTIONS_ADDRESSBOOK_SCREEN, this);
    }

    /**
     * These lock modes apply only to the summary drawer.
     */
    public final void lockSummaryOpen()
    {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, summaryContainer);
    }

    private void lockSummaryClosed()
    {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, summaryContainer);
    }

    public final void unlockSummaryDrawer()
    {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, summaryContainer);
    }
 
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The focus is read before the event is dispatched, so a tap that moves focus is still
        // judged against the view that had focus when it started.
        View currentFocused = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (currentFocused instanceof EditText)
        {
            if (currentFocused.getId() == R.id.search_text_view)
            {
                // Hide the keyboard when a tap ends outside the search view
                int[] location = new int[2];
                searchView.getLocationOnScreen(location);
                // getRawX minus the view's on-screen x gives a point relative to the view. Adding
                // getLeft moves it into parent coordinates, matching the bounds tested below. For
                // example, left 16, screen x 40 and raw x 30 give 6, which is outside.
                float newX = ev.getRawX() + searchView.getLeft() - location[0];
                float newY = ev.getRawY() + searchView.getTop() - location[1];

                // Only a finger lift outside the search view bounds while in search mode hides the
                // keyboard. Taps inside keep it open.
                if (ev.getAction() == MotionEvent.ACTION_UP && (newX < searchView.getLeft() || newX >= searchView.getRight() || newY < searchView.getTop() || newY > searchView.getBottom()) && isSearching)
                {
                    searchView.hideKeyboard();
                }
            }
        }

        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading is off while the screen is in front and switched back on in onPause.
        AddressBookCache.getInstance(this).setAddressBookReload(false);
        appRater.maybeShowDialog();

        if (addressBookFragment != null) {
            // Any entry left expanded is collapsed each time the screen resumes.
            addressBookFragment.clearExpanded();
        }

        CloudSession cloudSession = CloudSession.getInstance(this);
        // The cloud-session listeners are registered here and removed in onPause, so sign-in
        // callbacks reach the activity only while it is in front.
        cloudSession.addUiListener(this);
        cloudSession.setListener(this);

        // A recoverable sign-in error raised while the screen was away is shown now as an auth
        // failure.
        if (cloudSession.getErrorMessage() != null
                && cloudSession.isFailureRecoverable()) {
            signInFailed(cloudSession.getErrorMessage(), true, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        Uri viewingUri = summaryFragment.getUri();
        if (viewingUri != null) {
            outState.putParcelable(BUNDLE_VIEWING_URI_KEY, viewingUri);
        }
        outState.putBoolean(BUNDLE_IS_SEARCHING_KEY, isSearching);
        outState.putBoolean(BUNDLE_IS_SUMMARY_OPEN_KEY, isSummaryOpen);
        // The current analytics session id is saved so onCreate can tell whether device properties
        // need sending again.
        analyticsSessionId = Analytics.getSessionId(this);
        outState.putString(BUNDLE_ANALYTICS_SESSION_KEY, analyticsSessionId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
        // Fragment references are taken as the fragments attach, including those restored after
        // recreation.
        if (fragment instanceof AddressBookFragment) {
            addressBookFragment = (AddressBookFragment)fragment;
        } else if (fragment instanceof SidebarFragment) {
            sidebarFragment = (SidebarFragment)fragment;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AddressBookCache.getInstance(this).setAddressBookReload(true);
        CloudSession.getInstance(this).removeUiListener(this);
        CloudSession.getInstance(this).setListener(null);
    }

    public final void closeSidebar()
    {
        // Uses the sidebar fragment's root view as the drawer to close, so sidebarFragment must
        // already be attached.
        drawerLayout.closeDrawer(sidebarFragment.getView());
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the summary drawer first, then the sidebar, then leaves search. Only when
        // none of these applies does it finish the activity.
        if (drawerLayout.isDrawerOpen(summaryContainer)) {
            drawerLayout.closeDrawer(summaryContainer);
        } else if (drawerLayout.isDrawerOpen(sidebarFragment.getView())) {
            closeSidebar();
        } else if (isSearching) {
            endSearch();
        } else {
            finish();
        }
    }

    private void setupToolbarMenu()
    {
        // The menu is inflated again each time search ends, because startSearch clears it.
        toolbar.inflateMenu(R.menu.connections);
        toolbar.getMenu().findItem(R.id.menu_search).setOnMenuItemClickListener(new OverflowMenuListener(this));
        updateToolbarTitle();
    }

    final void updateToolbarTitle() {
        // With an active team id, the title shows the selected source's name. Otherwise it shows
        // the generic address book title.
        if (!TextUtils.isEmpty(SourceRepository.getActiveTeamId(this))) {
            this.toolbar.setTitle(SourceRepository.getInstance(this).getSelectedSource().getName());
        } else {
            this.toolbar.setTitle(getResources().getString(R.string.team_address_book));
        }
    }

    public final boolean isSearching()
    {
        return isSearching;
    }

    public final void refreshAddressBook()
    {
        if (addressBookFragment != null) {
            addressBookFragment.refreshList();
        }
    }

    final void startSearch()
    {
        Analytics.logEvent(R.string.EVENT_SEARCH, this);

        // isSearching is set before updateNavigationIcon so the icon drops the badges that appear
        // only outside search.
        isSearching = true;
        updateNavigationIcon();

        searchView.setVisibility(View.VISIBLE);
        animateToolbarTint(true);
        // Search mode clears the toolbar menu and title to make room for the search view, and
        // endSearch puts both back.
        toolbar.getMenu().clear();
        toolbar.setTitle("");

        addressBookFragment.hideAddButton(true);
        searchView.showKeyboard();
        searchView.setListener(new ConnectionSearchListener(this));
    }

    private void animateToolbarTint(boolean asColor)
    {
        // While the summary is open the status bar colour is left alone. onDrawerClosed and
        // onConnectionOpened adjust it instead.
        if (!isSummaryOpen) {
            animateStatusBarColor(asColor);
        }

        // asColor true fades the toolbar from primary blue to white for search, and false fades it
        // back. BackgroundColorListener applies each frame.
        Integer colorFrom = asColor ? ContextCompat.getColor(this, R.color.primary_blue) : (Integer)Color.WHITE;
        Integer colorTo = !asColor ? ContextCompat.getColor(this, R.color.primary_blue) : (Integer)Color.WHITE;
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new BackgroundColorListener(this));

        colorAnimation.setDuration(getResources().getInteger(R.integer.default_duration_short));
        colorAnimation.start();
    }

    private void animateStatusBarColor(boolean asColor)
    {
        // Fades the status bar between primary dark blue and light grey in the same direction as
        // the toolbar tint, using StatusBarColorListener on each frame.
        Integer colorFrom = asColor ? ContextCompat.getColor(this, R.color.primary_dark_blue) : Color.LTGRAY;
        Integer colorTo = !asColor ? ContextCompat.getColor(this, R.color.primary_dark_blue) : Color.LTGRAY;
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new StatusBarColorListener(this));

        colorAnimation.setDuration(getResources().getInteger(R.integer.default_duration_short));
        colorAnimation.start();
    }

    final void endSearch()
    {
        // Steps run in reverse of startSearch. The filter is cleared so the full list comes back,
        // and isSearching is reset before updateNavigationIcon so the badge icons can return.
        animateToolbarTint(false);

        searchView.clearEditableText();
        toolbar.removeView(searchView);
        addressBookFragment.showAddButton(true);
        setupToolbarMenu();
        addressBookFragment.setFilter("");
        isSearching = false;
        updateNavigationIcon();

        searchView.hideKeyboard();
        searchView.setVisibility(View.GONE);
        addressBookFragment.setNoMatch(false);
    }

    @Override
    public final void onAnalyticsChoice(AnalyticsFirstRunDialogFragment fragment, boolean accepted)
    {
        // Saving the answer stops onCreate from showing the first-run dialog again. The start-edge
        // drawer opens once the dialog is dismissed.
        Preferences.setFirstRunVersion(AnalyticsEventKey.ANSWERED, fragment.getContext());
        Application.resetUpgradeFlag(this);
        Analytics.setAnalyticsEnabled(accepted, fragment.getContext());
        fragment.dismiss();
        this.drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public final void onConnectionOpened(Uri uri, boolean update)
    {
        super.onConnectionOpened(uri, update);

        // Before startup completes, every opened connection loads into the summary. After that,
        // only updates reload it.
        if (!handled || update) {
            summaryFragment.loadConnection(uri);
            unlockSummaryDrawer();
            // The drawer is unlocked first, because a locked-closed drawer cannot be opened.
            drawerLayout.openDrawer(summaryContainer);
            isSummaryOpen = true;

            if (isSearching) {
                // The summary now covers the search screen, so the status bar fades back to blue,
                // and onDrawerClosed fades it to grey again.
                animateStatusBarColor(false);
            }
        }
    }

    public final void onUriSelected(Uri uri, String uuid) {
        // The summary is closed and locked so it cannot be dragged open while the chosen entry is
        // expanded.
        drawerLayout.closeDrawer(summaryContainer);
        lockSummaryClosed();

        this.pendingUri = uri;
        this.pendingUuid = uuid;
        // Tablets expand the entry at once. Phones wait until the summary is dismissed, in
        // onDrawerClosed.
        if (DisplayUtils.isTablet(this)) {
            openPendingUri(this.pendingUri, this.pendingUuid);
        }
    }

    /**
     * This runs for both drawers. It clears isSummaryOpen, restores the search status-bar colour
     * and, on phones, expands the URI stored by onUriSelected.
     */
    @Override
    public final void onDrawerClosed(View drawerView) {
        isSummaryOpen = false;
        if (isSearching) {
            animateStatusBarColor(true);
        }

        if (DisplayUtils.isPhone(this) && pendingUri != null) {
            openPendingUri(pendingUri, pendingUuid);
        }
        updateNavigationIcon();
    }

    private void openPendingUri(Uri uri, String uuid) {
        if (uri != null) {
            // The entry is expanded using the uuid and URI stored by onUriSelected.
            addressBookFragment.expandConnection(uuid, uri);
            // The pending entry is cleared after it is expanded, so a later dismissal does not
            // open it again. The uuid is left as is.
            this.pendingUri = null;
        }
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        // This callback fires for either drawer, so the event is logged only when the sidebar's
        // view is the one open.
        if (drawerLayout.isDrawerOpen(sidebarFragment.getView())) {
            Analytics.logEvent(R.string.EVENT_OPEN_SIDEMENU, this);
        }
    }

    @Override
    public final void onVisibleFrameChanged(Rect rect) {

    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // An offset of 0 means a drawer has fully closed. The summary is locked closed again, so
        // it can only be opened through onConnectionOpened.
        if (slideOffset == 0) {
            lockSummaryClosed();
        }
    }

    public final void onSummaryUriChanged(Uri uri) {
        // The summary is locked only when the changed URI is the one it is showing.
        if (summaryFragment.getUri() != null && summaryFragment.getUri().equals(uri)) {
            lockSummaryClosed();
        }
    }

    /**
     * Read by onConnectionOpened to decide whether a non-update open still loads the summary.
     */
    final void setStartupHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    protected final void onStartupComplete() {
        // The flag is set before the superclass handles startup completion, so opens reported from
        // there already see it as true.
        setStartupHandled(true);
        super.onStartupComplete();
    }

    @Override
    public final void onEditSaved() {
        super.onEditSaved();
        // After an edit is saved, the summary is reloaded so it shows the stored values.
        summaryFragment.refresh();
    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final ConfirmationCallback findCallback(String tag) {
        // Each dialog tag is matched to the fragment that owns that dialog, which receives the
        // dialog's confirmation result. Unknown tags return null.
        if (tag.equals(ConnectionSummaryFragment.DELETE_DIALOG_TAG)
                || tag.equals(ConnectionSummaryFragment.FORGET_DIALOG_TAG)
                || tag.equals(ConnectionSummaryFragment.PREVIEW_DIALOG_TAG)) {
            return summaryFragment;
        }

        if (tag.equals(SettingsFragment.clearDataTag)
                || tag.equals(SettingsFragment.signOutTag)
                || tag.equals(SettingsFragment.certImportTag)) {
            return settingsFragment;
        }

        if (tag.equals(ConnectionDialogFragment.instanceId)) {
            return labelsFragment;
        }

        return null;
    }

    public final View getFadeLayout()
    {
        return fadeLayout;
    }

    @Override
    public final void onKeyboardShown() {
        // The add button hides while the keyboard is up, and onKeyboardHidden shows it again only
        // outside search, because search keeps it hidden until endSearch.
        addressBookFragment.hideAddButton(false);
    }

    @Override
    public final void onKeyboardHidden() {
        if (!isSearching) {
            addressBookFragment.showAddButton(false);
        }
    }

    @Override
    public final void signOut(boolean forReauth) {
        // Signing out goes through the same dialog tag as the deep link in onNewIntent.
        SignInDialog.showDialog(this, forReauth, "AuthFragmentTag");
    }

    @Override
    public void signInSignedIn() {
        // Arms autoSelectConnection for the next address book change.
        autoSelectPending = false;
    }

    @Override
    public void signInSignedOut(boolean hasAccount) {
        if (hasAccount) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag lookup stops a second signed-out dialog from stacking on one already shown.
            if (getSupportFragmentManager().findFragmentByTag(NoEmailAccountDialog.TAG) == null) {
                String message = getResources().getString(R.string.signedout_remote_message);
                NoEmailAccountDialog dialog = new NoEmailAccountDialog();
                dialog.setConfirmation(null, message, getResources().getString(R.string.button_ok), false);
                dialog.show(transaction, NoEmailAccountDialog.TAG);
            }
        }
    }

    @Override
    public void signInFailed(String apiError, boolean forAuth, boolean isCancel) {
        // Only auth failures are shown. The tag check keeps one dialog at a time, and the
        // analytics event is logged only when a dialog is actually shown.
        if (forAuth) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag) == null) {
                NoEmailAccountDialog dialog = new NoEmailAccountDialog();
                dialog.setConfirmation(null, apiError, getResources().getString(R.string.button_ok), true);
                dialog.show(transaction, ConfirmationDialog.tag);
                Map<String, String> props = new HashMap<String, String>();
                props.put(getString(R.string.PARAM_ERROR), apiError);
                Analytics.logEventWithParams(R.string.EVENT_CLOUD_SIGNIN_ERRORS, props, this);
            }
        }
    }
}
