/*
 * Builds and runs the navigation drawer as one RecyclerView, whose adapter shows a header with the
 * sign-in state, a logo, a group of connection sources and a group of menu links. onCreateView
 * inflates the views, wires the header buttons, registers a source listener and an error listener,
 * and fills the list through buildItems; onDestroy removes those two listeners again. onResume and
 * onPause add and remove the fragment as a sign-in UI listener, so header updates arrive only
 * while it is resumed. Adapter callbacks come back through onIndexClick, onItemClick and
 * onItemToggle, which call the host ConnectionChooserActivity or the SourceRepository and then
 * rebuild or refresh the list.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.model.AddressBookSource;
import com.lantarex.viewer.android.model.ChangeListener;
import com.lantarex.viewer.android.model.CloudSession;
import com.lantarex.viewer.android.model.ConnectionSource;
import com.lantarex.viewer.android.model.LabelSource;
import com.lantarex.viewer.android.model.SourceListener;
import com.lantarex.viewer.android.model.SourceRepository;
import com.lantarex.viewer.android.model.TeamSource;
import com.lantarex.viewer.android.ui.DrawerItemList;
import com.lantarex.viewer.android.ui.ExpandableSideBarItem;
import com.lantarex.viewer.android.ui.SideBarAdapter;
import com.lantarex.viewer.android.ui.SideBarItemState;
import com.lantarex.viewer.android.ui.SideBarLinkItem;
import com.lantarex.viewer.android.ui.SideBarListener;
import com.lantarex.viewer.android.utility.Util;
import com.lantarex.vncviewer.jni.SignInMgrBindings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The drawer menu.
 */
public class SidebarFragment extends Fragment implements SideBarListener, SignInMgrBindings.SignInUi
{
    /**
     * Creates the view.
     *
     * @param inflater           the layout inflater
     * @param container          the container view
     * @param savedInstanceState the saved instance state bundle
     * @return the created view
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // The container is passed only for layout parameters and the view is not attached; the
        // adapter places the header, and its width is forced to match the parent with a
        // content-sized height.
        headerView = inflater.inflate(R.layout.nav_header_connection_chooser, container, false);
        headerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT));
        logoView = inflater.inflate(R.layout.logo_view, container, false);

        View v = inflater.inflate(R.layout.fragment_sidebar, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.nav_drawer_recycler_view);

        // Stable ids let RecyclerView keep rows matched to their views across the many
        // notifyDataSetChanged calls in this class.
        adapter = new SideBarAdapter(getContext());
        adapter.setHasStableIds(true);

        // The adapter and buildItems share this one list object, so buildItems clears and refills
        // it in place rather than replacing it.
        items = new ArrayList<>();
        adapter.setGroups(items);

        recyclerView.setAdapter(adapter);

        // When Util.needsOnePlusFix returns true, Util.LLManagerAutoMeasureOff is used in place of
        // a plain LinearLayoutManager; both lay rows out vertically.
        RecyclerView.LayoutManager
            layoutManager = Util.needsOnePlusFix() ? new Util.LLManagerAutoMeasureOff(getContext()) :
            new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        // Hand the header and logo views to the adapter.
        adapter.setHeader(headerView);
        adapter.setLogo(logoView);

        // Button click handlers.
        Button findMoreButton = (Button) headerView.findViewById(R.id.nav_header_button_find_more);
        findMoreButton.setOnClickListener(new LearnMoreClickListener(this));
        Button signInButton = (Button) headerView.findViewById(R.id.nav_header_button_sign_in);
        signInButton.setOnClickListener(new SignInClickListener(this));

        // The listener is set before the list is built, so every click on a row reaches
        // onIndexClick, onItemClick or onItemToggle here.
        adapter.listener = this;

        // Listen to changes to the list of connection sources.
        sourceListener = new ProfileChangeListener(this);
        SourceRepository instance = SourceRepository.getInstance(getContext());
        instance.addListener(sourceListener);

        // buildItems depends on both items and adapter already existing, which is why it runs only
        // after they are created above.
        buildItems(instance);

        // These header views are used only by showSignedIn and showSignedOut, which first run from
        // onResume, after this method has returned.
        signedInView = headerView.findViewById(R.id.nav_header_signed_in);
        signedOutView = headerView.findViewById(R.id.nav_header_signed_out);
        usernameView = (TextView) headerView.findViewById(R.id.nav_header_username);
        emailView = (TextView) headerView.findViewById(R.id.nav_header_email);

        // Listen to errors, so we can update the UI when they occur.
        errorListener = this::refreshGroups;
        // This listener is removed in onDestroy, together with the source listener.
        CloudSession.getInstance(getContext()).getErrors().addListener(errorListener);

        // The first refresh fills the adapter with the error store's current connections without
        // waiting for a change event.
        refreshGroups();

        return v;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Produces three groups: index 0 holds the sources with the address book always first, index 1
     * holds the four menu links, and index 2 is an empty group. Clearing first means repeated
     * calls, such as after a selection change, never duplicate rows.
     */
    final void buildItems(SourceRepository instance)
    {
        items.clear();

        items.add(new DrawerItemList());

        ConnectionSource addressBookSource = instance.getAddressBookSource();
        addSourceItem(instance, (DrawerItemList) items.get(0), addressBookSource);

        ArrayList<ConnectionSource> list = instance.getVisibleItems();
        for (ConnectionSource source : list)
        {
            addSourceItem(instance, (DrawerItemList) items.get(0), source);
        }

        DrawerItemList menu = new DrawerItemList();
        menu.items = new ArrayList<>();

        // Each link carries an R.id value; onIndexClick compares the clicked index against these
        // same ids to pick an action.
        SideBarLinkItem item0 = new SideBarLinkItem(R.drawable.settings_icon, getString(R.string.menu_settings),
            R.id.settings);
        menu.items.add(item0);

        SideBarLinkItem item1 = new SideBarLinkItem(R.drawable.help_icon, getString(R.string.menu_help),
            R.id.help);
        menu.items.add(item1);

        SideBarLinkItem item2 = new SideBarLinkItem(R.drawable.about_icon, getString(R.string.menu_about),
            R.id.about);
        menu.items.add(item2);

        SideBarLinkItem item3 = new SideBarLinkItem(R.drawable.feedback_icon, getString(R.string.menu_send_feedback),
            R.id.send_feedback);
        menu.items.add(item3);

        items.add(menu);

        items.add(new DrawerItemList());

        adapter.setGroups(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns one source into a row and appends it to parent. getSelectedSource must not return
     * null, because equals is called on its result.
     */
    private static void addSourceItem(SourceRepository instance, DrawerItemList parent, ConnectionSource connectionSource)
    {
        ConnectionSource selected = instance.getSelectedSource();
        boolean isSelected = selected.equals(connectionSource);

        final String name;
        if (connectionSource instanceof LabelSource)
        {
            // We indent the source names by a few spaces multiplied by the label depth.
            // Put a cap on the depth, to prevent listing names from being brought too far to the right.
            int depth = ((LabelSource) connectionSource).getDepth();
            final int maxDepth = 5;
            // Indentation is (depth + 1) times five spaces with the factor capped at five: depth 0
            // gives 5 spaces, depth 2 gives 15, and depth 4 or deeper gives 25.
            depth = Math.min(depth + 1, maxDepth);
            final int spaceChars = 5;
            char[] array = new char[depth * spaceChars];
            Arrays.fill(array, ' ');

            name = new String(array) + connectionSource.getName();
        }
        else
        {
            name = connectionSource.getName();
        }

        ExpandableSideBarItem item = new ExpandableSideBarItem(name, connectionSource.getId());
        parent.items.add(item);

        item.setSelected(isSelected);

        // Team rows take a state by priority: restricted wins over seen, and a team that is
        // neither becomes unseen. Expansion and animation time are not set for them.
        if (connectionSource instanceof TeamSource)
        {
            item.iconRes = R.drawable.team_icon;
            TeamSource teamSource = (TeamSource) connectionSource;
            if (teamSource.isRestricted())
            {
                item.setState(SideBarItemState.RESTRICTED);
            }
            else if (teamSource.isSeen())
            {
                item.setState(SideBarItemState.NORMAL);
            }
            else
            {
                item.setState(SideBarItemState.UNSEEN);
            }
        }
        else
        {
            if (connectionSource instanceof AddressBookSource)
            {
                item.iconRes = R.drawable.all_icon;
            }

            // Any other source is expandable only when it has items; its expanded flag follows
            // isShown, and the source's lastToggleTime is copied so the row can time its
            // animation.
            if (connectionSource.hasItems())
            {
                item.setState(SideBarItemState.EXPANDABLE);
            }
            else
            {
                item.setState(SideBarItemState.NORMAL);
            }
            item.setExpanded(connectionSource.isShown());
            item.lastAnimationTime = connectionSource.lastToggleTime;
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // errorListener is a stored field because a fresh this::refreshGroups would be a different
        // object and would not match the listener that was added.
        CloudSession.getInstance(getContext()).getErrors().removeListener(errorListener);

        SourceRepository instance = SourceRepository.getInstance(getContext());
        instance.removeListener(sourceListener);
    }

    private void refreshGroups()
    {
        // The adapter receives the error store's connections and then redraws, so any change in
        // errors shows at once.
        adapter.setItems(CloudSession.getInstance(getContext()).getErrors().getConnections());
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the UI to indicate the user is signed in.
     */
    private void showSignedIn()
    {
        // Name and email come straight from the session at call time; no account details are
        // cached in this fragment.
        CloudSession instance = CloudSession.getInstance(getContext());

        String name = instance.getAccountName();

        signedInView.setVisibility(View.VISIBLE);
        signedOutView.setVisibility(View.GONE);
        usernameView.setText(name);
        emailView.setText(instance.getAccountEmail());
    }

    /**
     * Switches the UI to indicate the user is signed out.
     */
    private void showSignedOut()
    {
        signedInView.setVisibility(View.GONE);
        signedOutView.setVisibility(View.VISIBLE);
        // Clearing the text keeps a previous account's details out of the hidden signed-in view.
        usernameView.setText(null);
        emailView.setText(null);
    }

    @Override
    public void signInChanged(int newState)
    {
        // Every state other than NOT_SIGNED_IN is treated as signed in, for both the header and
        // the analytics event.
        if (newState == SignInMgrBindings.NOT_SIGNED_IN)
        {
            showSignedOut();
            Analytics.logEvent(R.string.EVENT_CLOUD_USER_SIGNED_OUT, getContext());
        }
        else
        {
            showSignedIn();
            Analytics.logEvent(R.string.EVENT_CLOUD_USER_SIGNED_IN, getContext());
        }

        // The header is a row inside the adapter, so the adapter has to redraw for the new
        // visibility to show.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Sign-in callbacks are not received while paused, so the header is set from the current
        // state on each resume.
        if (CloudSession.getInstance(getContext()).getSignInState() == SignInMgrBindings.NOT_SIGNED_IN)
        {
            showSignedOut();
        }
        else
        {
            showSignedIn();
        }
        adapter.notifyDataSetChanged();
        // Added here and removed in onPause, so sign-in callbacks only arrive while the fragment is
        // active.
        CloudSession.getInstance(getContext()).addUiListener(this);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        CloudSession.getInstance(getContext()).removeUiListener(this);
    }

    @Override
    public final void onIndexClick(int index)
    {
        // The cast assumes the host is ConnectionChooserActivity and throws ClassCastException
        // under any other activity.
        ConnectionChooserActivity activity = (ConnectionChooserActivity) getActivity();

        if (index == R.id.settings)
        {
            activity.showSettings();
            Analytics.logEvent(R.string.EVENT_SIDEMENU_SETTINGS_PRESSED, getContext());
        }
        else if (index == R.id.help)
        {
            activity.showHelp(null);
            Analytics.logEvent(R.string.EVENT_SIDEMENU_HELP_PRESSED, getContext());
        }
        else if (index == R.id.about)
        {
            activity.showAbout();
            Analytics.logEvent(R.string.EVENT_SIDEMENU_ABOUT_PRESSED, getContext());
        }
        else if (index == R.id.send_feedback)
        {
            // The tag lookup stops a second feedback dialog from opening; when one is already
            // shown, the transaction begun here is never used.
            android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment prev =
                activity.getSupportFragmentManager().findFragmentByTag("FeedbackDialog");

            if (prev == null)
            {
                FeedbackDialog fragment = new FeedbackDialog();
                fragment.show(ft, "FeedbackDialog");
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(String id)
    {
        // The address book is the default, so an id that matches no visible source selects the
        // address book.
        ConnectionSource source;

        final SourceRepository repository = SourceRepository.getInstance(getContext());

        source = repository.getAddressBookSource();

        for (ConnectionSource src : (ArrayList<ConnectionSource>) repository.getVisibleItems())
        {
            if (src.getId().equals(id))
            {
                source = src;
                break;
            }
        }

        // Make this source selected, then rebuild the list.
        SourceRepository rep = SourceRepository.getInstance(getContext());

        // Clicking the source that is already selected does nothing: no analytics, no rebuild and
        // the sidebar stays open. Otherwise the rebuild moves the selection mark before the
        // sidebar closes.
        if (!source.equals(rep.getSelectedSource()))
        {
            rep.selectSource(source);

            Map<String, String> params = new HashMap<>();
            params.put(getString(R.string.PARAM_FILTER), source.getTypeName(getContext()));
            Analytics.logEventWithParams(R.string.EVENT_SIDEMENU_FILTER_PRESSED, params, getContext());

            buildItems(rep);

            ((ConnectionChooserActivity) getActivity()).closeSidebar();
        }
    }

    /**
     * Finds the source whose id matches, checking the address book first and then the visible
     * sources, and passes the adapter's toggle time to the repository. This method does not
     * rebuild the list.
     */
    @Override
    public final void onItemToggle(String id, long lastToggleTime)
    {
        ConnectionSource source;

        final SourceRepository repository = SourceRepository.getInstance(getContext());

        source = repository.getAddressBookSource();
        if (source.getId().equals(id))
        {
            repository.toggleLabel(source.getId(), lastToggleTime);
        }

        for (ConnectionSource src : (ArrayList<ConnectionSource>) repository.getVisibleItems())
        {
            if (src.getId().equals(id))
            {
                repository.toggleLabel(src.getId(), lastToggleTime);
                break;
            }
        }
    }

    private View headerView;
    private View logoView;
    private TextView usernameView;
    private TextView emailView;
    private RecyclerView recyclerView;
    private ChangeListener errorListener;
    private SourceListener sourceListener;
    private View signedInView;
    private View signedOutView;
    private SideBarAdapter adapter;
    /**
     * A raw list of DrawerItemList groups, shared with the adapter; buildItems refills it and
     * casts index 0 back to its group.
     */
    private ArrayList items;
}
