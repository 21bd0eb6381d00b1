package com.lantarex.viewer.android.app;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.Tracked;
import com.lantarex.viewer.android.model.AddressBookCache;
import com.lantarex.viewer.android.model.CloudSession;
import com.lantarex.viewer.android.model.ConnectionSource;
import com.lantarex.viewer.android.model.CursorUtils;
import com.lantarex.viewer.android.model.EntryListener;
import com.lantarex.viewer.android.model.FilteredCursor;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.viewer.android.model.SourceRepository;
import com.lantarex.viewer.android.ui.ConnectionListAdapter;
import com.lantarex.viewer.android.ui.ConnectionViewHolder;
import com.lantarex.viewer.android.ui.CursorViewBinder;
import com.lantarex.viewer.android.ui.EmptyStateHelper;
import com.lantarex.viewer.android.ui.EmptyableRecyclerView;
import com.lantarex.viewer.android.ui.FullscreenTransition;
import com.lantarex.viewer.android.ui.TransitionCallback;
import com.lantarex.vncviewer.jni.SignInMgrBindings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Displays connections in a list on phones or a grid on tablets.
 */
public class AddressBookFragment extends Fragment implements
        Tracked, EntryListener,
        CursorViewBinder, TransitionCallback, SignInMgrBindings.SignInUi {

    /**
     * The recycler view holding connections in either list or grid form.
     */
    private EmptyableRecyclerView recyclerView;

    /**
     * If the recycler view has no data to display, the empty view to be show on.
     */
    private EmptyStateHelper refresher;

    /**
     * Set only when a click on an entry with a host starts the preview expansion; cleared again
     * when the expanded preview is collapsed.
     */
    private boolean connectingFromBook = false;

    /**
     * Animates the fullscreen preview from the selected list entry.
     */
    private FullscreenTransition expandedPreview;

    LinearLayoutManager layoutManager;

    Toast toast;

    /**
     * A cursor used for loading and binding connections.
     */
    protected FilteredCursor addressBook;

    /**
     * An add button to add a new connection.
     */
    FloatingActionButton addButton;

    /**
     * Placeholder bitmap shown in each item while its real snapshot loads and during transitions;
     * it is decoded once per view creation, in list or grid form to match the layout.
     */
    private Bitmap thumbnail;

    /**
     * Sort order for the connection list.
     */
    private Comparator sortOrder = FilteredCursor.SORT_ORDER;

    /**
     * The current filter text.
     */
    private String filter;

    private ProgressBar progressBar;

    public ConnectionChooserActivity getChooserActivity() {
        return (ConnectionChooserActivity) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout)inflater.inflate(
                R.layout.fragment_addressbook, container, false);

        recyclerView = view.findViewById(R.id.address_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        updateProgressBar();

        // Use a grid or list layout depending on the device.
        if (DisplayUtils.isPhone(getContext())) {
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        } else {
            int columnCount = getResources()
                    .getInteger(R.integer.grid_column_count);
            layoutManager = new GridLayoutManager(getContext(), columnCount);
            recyclerView.setLayoutManager(layoutManager);
        }

        refresher = new EmptyStateHelper(recyclerView, this, view);

        // We have a view to display if there is no data to show.
        recyclerView.setEmptyListener(refresher);
        recyclerView.addOnScrollListener(new MoreEntriesScrollListener(this));

        setFilter("");

        addButton = view.findViewById(R.id.add_connection_fab);
        AddConnectionClickListener click =
                new AddConnectionClickListener(this);
        addButton.setOnClickListener(click);

        expandedPreview = new FullscreenTransition(this, getActivity());
        if (savedInstanceState != null) {
            expandedPreview.restoreState(savedInstanceState);
        }

        // Choose a placeholder thumbnail to show whilst transitions happen.
        if (DisplayUtils.isPhone(getActivity())) {
            thumbnail = BitmapFactory
                    .decodeResource(getResources(), R.drawable.preview_thumb_list);
        } else {
            thumbnail = BitmapFactory
                    .decodeResource(getResources(), R.drawable.preview_thumb_grid);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows or hides the empty view's "No match" text.
     */
    public void setNoMatch(final boolean noMatch) {
        refresher.setNoMatch(noMatch);
    }

    /**
     * Shows the add button, optionally with a fade-in animation.
     */
    public void showAddButton(boolean withAnimate) {
        if (withAnimate) {
            Animation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnim.setDuration(
                    getResources().getInteger(R.integer.default_duration_short));
            fadeInAnim.setStartOffset(getResources().getInteger(R.integer.
                    default_duration_medium_short));
            fadeInAnim.setAnimationListener(new FadeInAnimationListener(this));
            addButton.startAnimation(fadeInAnim);
        } else {
            addButton.setAlpha(1.0f);
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Team address books are kept in the cloud, so no connection can be added to them here.
     */
    public void updateTeamView(boolean withAnimate) {
        hideAddButton(withAnimate);
    }

    /**
     * The local address book takes new connections, unless a search hides the add button.
     */
    public void updateLocalView(boolean withAnimate) {
        if (!getChooserActivity().isSearching()) {
            showAddButton(withAnimate);
        }
    }

    /**
     * Hides the add button, optionally with a fade-out animation.
     */
    public void hideAddButton(boolean withAnimate) {
        if (withAnimate) {
            Animation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnim.setDuration(getResources().
                    getInteger(R.integer.default_duration_short));
            fadeOutAnim.setAnimationListener(new HideAnimationListener(this));
            addButton.startAnimation(fadeOutAnim);
        } else {
            addButton.setAlpha(0.0f);
            addButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the expansion of a connection preview.
     * @param holder passes the snapshot, label, etc. to a second view
     * @param uri the connection being clicked
     */
    private void expandPreview(final ConnectionViewHolder holder,
            Uri uri) {

        // It's possible that the view holder is not available.
        // In this case, connect without performing an animation.
        if (holder == null) {
            openConnection(uri);
            return;
        }

        ImageView previewImage = (ImageView) ((ConnectionChooserActivity)
                getActivity()).findViewById(R.id.expanded_image);

        expandedPreview.setImageView(previewImage);
        expandedPreview.animateIn(holder, uri);
    }

    /**
     * Attempts to expand the connection with the specified uuid.
     */
    public void expandConnection(String uuid, Uri uri) {
        // Linear scan for the row with the given uuid. If none matches, the cursor ends after the
        // last row and its position equals the row count, so the holder lookup below may return
        // null. expandPreview then connects without an animation.
        addressBook.moveToFirst();

        while (!addressBook.isAfterLast()) {
            if (addressBook.getString(addressBook.getColumnIndex("uuid"))
                    .equals(uuid)) {

                break;
            }
            addressBook.moveToNext();
        }

        // The cursor position is used as the adapter position, which assumes the adapter binds
        // rows in the same order as this cursor.
        ConnectionViewHolder holder = (ConnectionViewHolder)recyclerView
                .findViewHolderForAdapterPosition(addressBook.getPosition());

        expandPreview(holder, uri);
    }

    /**
     * Opens a connection for viewing.
     */
    private void openConnection(Uri uri) {
        Application.openConnection(getContext(), uri);
        // Log an event if we are viewing from an address book search.
        if (((ConnectionChooserActivity)getActivity()).isSearching()) {
            Analytics.logEvent(R.string.EVENT_SEARCH_SUCCESSFUL,
                    getContext());
        }
    }

    /**
     * Collapses the expanded connection preview.
     */
    public void clearExpanded() {
        connectingFromBook = false;
        expandedPreview.animateOut();
    }

    /**
     * Allows an additional route to open connections, used by the
     * expanded screen portion of the address book.
     * @param uri the uri of the connection to show
     */
    public void openConnectionDetail(final Uri uri) {
        // Open the connection
        ((ConnectionChooserActivity)getActivity())
                .onConnectionOpened(uri, false);

        Analytics.logEvent(R.string.EVENT_CONNECTION_DETAIL_SCREEN,
                getContext());
    }

    protected void onConnectionClicked(ConnectionViewHolder holder,
                                       int position,
                                       String uuid) {
        Uri uri = ServerEntry.uriForId(uuid);
        ServerEntry entry = AddressBookCache.getInstance(getContext()).getEntry(uuid);

        // Entries that are unknown to the cache or have no host cannot be connected to directly,
        // so they go to the chooser's detail path instead of expanding a preview.
        if (entry == null || !entry.hasHost()) {
            ((ConnectionChooserActivity) getActivity()).onConnectionOpened(uri, false);
            return;
        }
        connectingFromBook = true;
        Map<String,String> parameters = new HashMap<>();
        parameters.put(getString(R.string.PARAM_CONNECTING_FROM),
                getString(R.string.VALUE_ADDRESS_BOOK));
        Analytics.logConnectEvent(parameters, getContext());

        Uri entryUri = entry.getUri();
        // A holder that was not passed in is looked up by adapter position; it can still be null
        // if that row is off screen, and expandPreview handles that.
        if (holder == null) {
            holder = (ConnectionViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        }
        // The entry's own uri is used here rather than the one built from the uuid, so the
        // connection carries the entry's host details.
        expandPreview(holder, entryUri);
    }

    @Override
    public ConnectionViewHolder createViewHolder(final ViewGroup parent) {
        // Use a grid or list layout depending on the device.
        int layout = R.layout.connection_item_list_multiline;
        if (!DisplayUtils.isPhone(getContext()))
            layout = R.layout.connection_item_grid_multiline;

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);

        return new ConnectionViewHolder(view, recyclerView, this, getContext());
    }

    @Override
    public void bindViewHolder(final ConnectionViewHolder holder, final Cursor cursor,
                               final int position) {
        // Column indexes are looked up by name on every bind, so the cursor must expose "uuid" and
        // "_id" columns.
        final String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        final ServerEntry entry = AddressBookCache.getInstance(getContext()).getEntry(uuid);

        // Skip entries that are missing or whose state is not 1.
        if (entry == null || entry.getState() != 1)
            return;

        // Log the entry being bound.
        LogUtils.log(100, "AddressBookFragment",
                String.format("bindView v: [%s] id: [%d]", entry.getTitle(),
                        cursor.getInt(cursor
                                .getColumnIndex("_id"))));

        // Add the image to the view.
        holder.showThumbnail(entry.getUuid(), thumbnail);

        // Visibility is set in both branches because recycled holders keep the state left by the
        // previous row.
        if (entry.isViewOnly()) {
            holder.viewOnlyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.viewOnlyIcon.setVisibility(View.GONE);
        }

        // Set the on click listener for the whole item.
        holder.itemView.setOnClickListener(new EntryClickListener(
                this, holder, position, entry));

        // Set the on click listener for the clickable icon.
        Uri uri = entry.getUri();
        holder.secondaryActionButton
                .setOnClickListener(new UriClickListener(this, uri));

        final String line1String = entry.getTitle();
        final String line2String = entry.getUserName();

        // An empty or null title shows a generic label, so the first line is never blank.
        if (line1String != null && line1String.length() > 0) {
            holder.line1View.setText(line1String);
        } else {
            holder.line1View.setText(getContext()
                    .getText(R.string.label_empty_connection));
        }

        // The second line collapses entirely when there is no user name, so the title sits alone
        // rather than above an empty row.
        if (line2String == null || line2String.equals("")) {
            holder.line2View.setVisibility(View.GONE);
        } else {
            holder.line2View.setText(line2String);
            holder.line2View.setVisibility(View.VISIBLE);
        }

        // Tint the secondary action icon when not on a tablet.
        if (!DisplayUtils.isTablet(getContext())) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // views sharing the same cached drawable resource.
            Drawable icon = holder.secondaryActionButton.getDrawable().mutate();
            icon.setColorFilter(android.support.v4.content.ContextCompat.getColor(getContext(),
                    R.color.primary_blue), PorterDuff.Mode.SRC_IN);
        }

        // After a restore the transition has lost its views. Only the row whose uri matches the
        // saved preview re-attaches the image view, placeholder and source holder, so the collapse
        // animation can return to that item.
        if (expandedPreview.isResuming()) {
            if (expandedPreview.getUri() != null &&
                    entry.getUri().toString()
                    .equals(expandedPreview.getUri().toString())) {

                // For the purposes of resuming the activity, the connect detail
                // needs to be re-attached to the transition.
                ImageView previewImage = (ImageView) ((ConnectionChooserActivity)
                        getActivity()).findViewById(R.id.expanded_image);

                expandedPreview.setImageView(previewImage);

                // Show the screen placeholder.
                expandedPreview.showScreenPlaceholder();

                // Attach the view holder again to instruct the transition
                // where to go.
                expandedPreview.attachSource(holder);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is registered here and removed in onDestroy(), so entry updates only arrive while
        // this fragment exists.
        AddressBookCache.addListener(this);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AddressBookCache.removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Transition state is written before the superclass call, so it is in the bundle that onCreate()
        // and the view creation later restore from.
        expandedPreview.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudSession session = CloudSession.getInstance(getContext());

        // Sign-in state is refreshed on every resume, because it may have changed while the
        // fragment was hidden; the UI listener is removed again in onPause().
        observeSignInState();

        session.addUiListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CloudSession session = CloudSession.getInstance(getContext());

        session.removeUiListener(this);
    }

    public void refreshList() {
        ConnectionListAdapter adapter =
                (ConnectionListAdapter) recyclerView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the filter and reloads the connections of the selected source.
     */
    public void setFilter(String title) {
        // The filter is kept so that later cache reloads build their cursor with the same text.
        filter = title;

        ConnectionSource source = SourceRepository.getInstance(getContext())
                .getSelectedSource();

        AddressBookCache.getInstance(getContext())
                .reloadWithAccount(source, filter);
    }

    @Override
    public void onEntriesChanged(ArrayList results) {
        ConnectionListAdapter adapter =
                (ConnectionListAdapter) recyclerView.getAdapter();

        // A new cursor is built for every change in results. The adapter is only created on first
        // delivery; after that, swapCursor replaces its data.
        addressBook = CursorUtils.createManagedCursor(
                (ConnectionChooserActivity) getActivity(), results, filter, sortOrder);

        if (adapter == null) {
            adapter = new ConnectionListAdapter(
                    (ConnectionChooserActivity) getActivity(), addressBook,
                    new String[]{"uuid"},
                    new int[]{R.id.connection_item_line1}, this);

            recyclerView.setAdapter(adapter);
        }

        adapter.swapCursor(addressBook);
        observeSignInState();
    }

    @Override
    public void onRefresh() {
        updateProgressBar();
    }

    @Override
    public void signInChanged(int state) {
        observeSignInState();
        updateProgressBar();
    }

    public void observeSignInState() {
        ConnectionSource source = SourceRepository.getInstance(getContext())
                .getSelectedSource();
        source.bindView(getContext(), refresher);
    }

    @Override
    public View getOverlayView() {
        return ((ConnectionChooserActivity) getActivity()).getFadeLayout();
    }

    @Override
    public void onTransitionComplete(Uri uri) {
        // Connecting only while the fragment is added and its activity is alive avoids starting an
        // activity from a finishing host after a late animation end.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            // Open the connection
            openConnection(uri);
        }
    }

    @Override
    public void onSourceReady(ConnectionViewHolder holder) {
        // The item's own drawing rect is in its local coordinates, which is the form
        // requestChildRectangleOnScreen expects; true scrolls at once without smooth scrolling.
        Rect drawingRect = new Rect();
        holder.itemView.getDrawingRect(drawingRect);
        // Scroll so that the selected item is fully visible.
        recyclerView.requestChildRectangleOnScreen(holder.itemView,
                drawingRect, true);
    }

    private void updateProgressBar() {
        // The progress bar stays visible for as long as the cache reports that sign-in is still
        // needed.
        if (AddressBookCache.getInstance(getContext()).needsSignIn())
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }
}
