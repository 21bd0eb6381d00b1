/*
 * Keeps one shared model of the sources a user can pick: the address book, the label tree and the
 * teams. reloadLabels reads labels from LabelBindings, and LabelsUpdateTask copies the result into
 * rootLabels and labelsById on the main thread. Teams arrive through setTeams. Those paths and
 * toggleLabel call rebuildList, which flattens the labels, appends the teams and repairs the
 * selection. The active source id and the viewed team ids persist in the default shared
 * preferences, and listeners are told of selection, label, team, loading and viewed-state changes.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.Application;
import com.lantarex.vncviewer.jni.LabelBindings;
import com.lantarex.vncviewer.jni.ServerRecFilter;
import com.lantarex.vncviewer.jni.SignInMgrBindings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Repository of the connection sources: the address book, labels and teams.
 */
public final class SourceRepository implements LabelBindings.Callback, SignInMgrBindings.SignInUi {


    ///////////////////////////////////////////////////////////////////////////
    // Static Fields
    ///////////////////////////////////////////////////////////////////////////

    private static SourceRepository instance;


    ///////////////////////////////////////////////////////////////////////////
    // Package Fields
    ///////////////////////////////////////////////////////////////////////////

    AddressBookSource addressBookSource;
    /**
     * Registered listeners, read directly by LabelsUpdateTask; the constructor adds the
     * CloudSession here.
     */
    ArrayList listeners;
    Context context;
    /**
     * Top-level labels, replaced as a whole by LabelsUpdateTask.
     */
    ArrayList rootLabels;
    /**
     * Every label in the tree keyed by id, used by findSource, selectActiveSource and the ancestor
     * walk in selectLabel.
     */
    HashMap labelsById;
    /**
     * Every label in depth-first order, visible or not, refilled by rebuildList and counted by the
     * analytics task.
     */
    ArrayList allLabels;


    ///////////////////////////////////////////////////////////////////////////
    // Private Fields
    ///////////////////////////////////////////////////////////////////////////

    private ConnectionSource selectedSource;
    /**
     * Teams in the order setTeams received them.
     */
    private ArrayList teamSources;
    /**
     * Labels that can be shown, followed by all teams, rebuilt from scratch by each rebuildList.
     */
    private ArrayList visibleItems;
    /**
     * Ids of teams the user has opened, mirrored in the ViewedTeamsIds preference.
     */
    private Set viewedTeamIds;
    private boolean hasUnviewedTeams;

    /**
     * Set by the first rebuildList, so the labels-synced analytics event is posted only once per
     * instance.
     */
    private boolean labelsPosted;
    private SourceLoader loader;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new instance.
     */
    private SourceRepository(SourceLoader loader, Context context) {
        this.hasUnviewedTeams = false;
        this.labelsPosted = false;
        this.teamSources = new ArrayList();
        this.visibleItems = new ArrayList();
        this.listeners = new ArrayList();
        this.viewedTeamIds = new HashSet();
        this.labelsById = new HashMap();
        this.rootLabels = new ArrayList();
        this.allLabels = new ArrayList();

        // Without an app context, only the empty collections exist; context, address book and
        // selection stay null.
        if (Application.isContextUninitialized()) {
            return;
        }

        this.context = context;
        CloudSession.getInstance(
                this.context).addUiListener(this);
        // The session turns the loaded teams' restrictions into its team errors.
        addListener(CloudSession.getInstance(this.context));

        // An empty list leaves no teams, but it still runs rebuildList and onTeamsLoaded once.
        setTeams(new ArrayList());

        this.addressBookSource =
                new AddressBookSource(this.context.getString(R.string.team_address_book));

        // Restores the stored selection now that the address book exists as the fallback.
        selectActiveSource();

        this.loader = loader;
        // Label loading is handed to the main thread through RefreshLabelsTask instead of running
        // inside the constructor.
        JniThreadHelper.runOnMainThread(new RefreshLabelsTask(this));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public final ConnectionSource getSelectedSource() {
        // Locked to pair with the locked writes in selectSource and setSelectedSource.
        synchronized (this) {
            return selectedSource;
        }
    }

    public final boolean hasUnviewedTeams() {
        return hasUnviewedTeams;
    }

    public final ArrayList getVisibleItems() {
        return visibleItems;
    }

    public final ArrayList getAllLabels() {
        return allLabels;
    }

    public final ArrayList getTeamSources() {
        return teamSources;
    }

    public final AddressBookSource getAddressBookSource() {
        return addressBookSource;
    }

    /**
     * Persists the id as the active source, updates team viewed state, then notifies selection
     * listeners only if the selection really changed.
     */
    public final void selectSource(ConnectionSource source) {
        String activeId = source.getId();

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                "ActiveTeamId", activeId).apply();

        if (source instanceof TeamSource) {
            TeamSource teamSource = (TeamSource) source;
            if (teamSource != null) {
                teamSource.markSeen();
                if (!viewedTeamIds.contains(teamSource.getId())) {
                    SharedPreferences prefs =
                            PreferenceManager.getDefaultSharedPreferences(context);
                    viewedTeamIds = new HashSet(viewedTeamIds);
                    viewedTeamIds.add(teamSource.getId());

                    // A new set object is written back. The stored set is also reread in
                    // setTeams, so it must hold every viewed id.
                    prefs.edit().putStringSet(
                            "ViewedTeamsIds", viewedTeamIds).apply();
                }
                // Recomputes the flag over every team; for example, with three teams of which two
                // were seen, selecting the third makes allSeen true and clears hasUnviewedTeams.
                boolean allSeen = true;
                Iterator changeCheck = teamSources.iterator();
                while (changeCheck.hasNext()) {
                    allSeen &= ((TeamSource)changeCheck.next()).isSeen();
                }

                hasUnviewedTeams = !allSeen;

                // Let the listeners know the viewed state may have changed.
                ListIterator it = listeners.listIterator();
                while (it.hasNext()) {
                    SourceListener listener = (SourceListener) it.next();
                    listener.onViewedStateChanged(this);
                }
            }
        }

        synchronized (this) {
            // equals compares id and name, so reselecting the current source sends no
            // onSelectionChanged.
            if (!source.equals(this.selectedSource)) {
                this.selectedSource = source;
                notifyListeners();
            }
        }
    }

    public final void addListener(SourceListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(SourceListener listener) {
        listeners.remove(listener);
    }

    public static String getActiveTeamId(Context context) {
        ConnectionSource selectedSource = getInstance(context).getSelectedSource();
        if (selectedSource != null) {
            return selectedSource.getId();
        }
        return "";
    }

    /**
     * Creates the instance lazily on first call; every call replaces its context with the one
     * passed in.
     */
    public static SourceRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SourceRepository(new SourceLoader(), context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Rebuilds teamSources from the filters and marks a team viewed if its id is in the stored
     * viewed set. Each filter is removed from the caller's list, so the list is empty afterwards.
     */
    public final void setTeams(List list) {
        ServerRecFilter filter;
        Boolean viewed;

        synchronized (this) {
            teamSources.clear();
            hasUnviewedTeams = false;
            ListIterator it = list.listIterator();

            // Looping but also removing from the passed in list.
            while (it.hasNext()) {
                filter = (ServerRecFilter) it.next();
                viewedTeamIds = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(
                        "ViewedTeamsIds", viewedTeamIds);
                viewed = viewedTeamIds.contains(filter.id);
                // One unviewed team is enough to set the flag for the whole list.
                hasUnviewedTeams |= !viewed;

                synchronized (this) {
                    teamSources.add(new TeamSource(filter, viewed));
                }

                it.remove();
            }
        }

        rebuildList();

        ListIterator it = listeners.listIterator();
        while (it.hasNext()) {
            SourceListener listener = (SourceListener)it.next();
            listener.onTeamsLoaded(this);
        }
    }

    /**
     * Flips the source's shown flag and moves its debounce timestamp. Toggling within the delay
     * shifts the timestamp backward. For example, with a delay of 300, a last toggle at 1000 and a
     * new toggle at 1100, the timestamp becomes 1100 − (1000 + 300 − 1100) = 900.
     */
    public final void toggleLabel(String id, long debounceDelay) {
        ConnectionSource source = findSource(id);

        source.setShown(!source.isShown());
        long newTime = AnimationUtils.currentAnimationTimeMillis();

        if ((newTime - source.lastToggleTime) < debounceDelay) {
            source.lastToggleTime =
                    (newTime - ((source.lastToggleTime + debounceDelay
                            - newTime)));
        } else {
            source.lastToggleTime = newTime;
        }

        rebuildList();

        ListIterator it = listeners.listIterator();
        while (it.hasNext()) {
            SourceListener listener = (SourceListener) it.next();
            listener.onLabelsChanged(this);
        }
    }

    public final void setLoading(boolean isLoading) {
        ListIterator it = listeners.listIterator();
        while (it.hasNext()) {
            SourceListener listener = (SourceListener)it.next();
            listener.onLoadingChanged(isLoading);
        }
    }

    /**
     * A null id or the address book's fixed id gives the address book. Otherwise labels are
     * searched before teams, and an unknown id returns null.
     */
    public final ConnectionSource findSource(String id) {
        if (id != null && !id.equals("AddressBookSource")) {
            LabelSource label = (LabelSource)this.labelsById.get(id);
            if (label != null) {
                return label;
            }

            Iterator it = this.teamSources.iterator();
            while (it.hasNext()) {
                TeamSource source = (TeamSource) it.next();
                if (source.getId().equals(id)) {
                    return source;
                }
            }

            return null;
        }

        return this.addressBookSource;
    }

    /**
     * Returns the number of label levels, the deepest depth plus one. Labels at depths 0, 1 and 2
     * give 3; no labels gives 1.
     */
    public final int getMaxDepth() {
        int maxDepth = 0;
        ListIterator it = allLabels.listIterator();

        while (it.hasNext()) {
            LabelSource label = (LabelSource) it.next();
            maxDepth = Math.max(maxDepth, label.getDepth());
        }

        maxDepth++;
        return maxDepth;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Package Methods
    ///////////////////////////////////////////////////////////////////////////

    public final void labelsChanged() {
        // Reloads synchronously on the calling thread; only the final update is posted.
        reloadLabels();
    }

    /**
     * Loads the label tree from {@link LabelBindings} and posts the result
     * to the main thread.
     */
    public final void reloadLabels() {
        ArrayList topLevelLabels = new ArrayList();
        HashMap updatedIds = new HashMap();
        // A null parent asks for the top-level labels, each of which becomes a root.
        String[] ids = LabelBindings.getChildLabels(null);

        if (ids != null) {
            for (String currentId : ids) {
                LabelSource root = buildLabel(currentId,
                        "", "", 0, updatedIds);
                topLevelLabels.add(root);
            }
        }

        // The shared label collections are changed only inside the posted LabelsUpdateTask, on the
        // main looper.
        Handler mainHandler = new Handler(context.getMainLooper());
        LabelsUpdateTask labelsUpdate = new LabelsUpdateTask(this, updatedIds, topLevelLabels, this);
        mainHandler.post(labelsUpdate);
    }

    /**
     * Builds a label and its whole subtree depth-first, recording every node in labelIds. Each
     * child receives the parent's slash-joined full name, so a label c under b under a gets the
     * full path a/b/c.
     */
    private LabelSource buildLabel(final String id, final String parentId,
                             final String parentName, int depth, HashMap labelIds) {
        String[] childIds = LabelBindings.getChildLabels(id);
        String labelName = LabelBindings.getFriendlyName(id);
        ArrayList children = new ArrayList();

        if (childIds != null) {
            String fullName = labelName;
            if (!TextUtils.isEmpty(parentName)) {
                fullName = parentName + "/" + labelName;
            }

            for (String labelId : childIds) {
                LabelSource child = buildLabel(labelId, id, fullName, depth + 1, labelIds);
                children.add(child);
            }
        }

        LabelSource label = new LabelSource(labelName, parentId, id, parentName, depth, children);
        labelIds.put(id, label);
        return label;
    }

    /**
     * Rebuilds the list of visible sources and the list of all labels.
     */

    final void rebuildList() {
        allLabels.clear();
        visibleItems.clear();
        ListIterator it = rootLabels.listIterator();

        int index = 0;
        while (it.hasNext()) {
            LabelSource rootLabel = (LabelSource) it.next();
            // Root labels can be shown only while the address book's shown flag is set.
            index = addLabelItems(rootLabel, index, addressBookSource.isShown());
        }

        it = teamSources.listIterator();

        while (it.hasNext()) {
            TeamSource source = (TeamSource) it.next();
            // Teams always follow the labels, whatever their shown flags.
            visibleItems.add(index, source);
            index++;
        }

        // If the selected label is no longer in visibleItems, the selection moves to its nearest
        // visible ancestor or to the address book.
        if (selectedSource instanceof LabelSource) {
            selectLabel((LabelSource)selectedSource);
        }

        // Report the labels synced event once.
        if (!labelsPosted) {
            labelsPosted = true;
            Handler mainHandler = new Handler(context.getMainLooper());
            LabelsSyncedEventTask syncEvent = new LabelsSyncedEventTask(this);
            mainHandler.post(syncEvent);
        }

        // selectActiveSource then reapplies the stored id without notifying listeners.
        selectActiveSource();
    }

    /**
     * Adds the label and its subtree, returning the next insertion index. A label's own shown flag
     * decides whether its children can appear, not whether it does. If a is shown and a/b is
     * hidden, then a/b is listed but a/b/c is not.
     */
    private int addLabelItems(LabelSource root, int index, boolean shown) {
        if (shown) {
            // Add the label when it is visible.
            visibleItems.add(index, root);
            index++;
        } else {
            // If a hidden label is selected, select its nearest visible
            // ancestor or the address book instead.
            if (root.getId().equals(selectedSource.getId())) {
                selectLabel(root);
            }
        }

        allLabels.add(root);

        if (root.getChildren() != null) {
            ListIterator childIt = root.getChildren().listIterator();

            while (childIt.hasNext()) {
                LabelSource childLabel = (LabelSource)childIt.next();
                index = addLabelItems(childLabel, index,
                        root.isShown() && shown);
            }

        }

        return index;
    }

    /**
     * Walks up parent paths until a label found in visibleItems is selected. Root labels carry an
     * empty parent path, which ends the walk, and then the address book is selected.
     */
    private void selectLabel(LabelSource parent) {
        LabelSource current = parent;
        while (current != null) {
            ListIterator it = visibleItems.listIterator();
            while (it.hasNext()) {
                ConnectionSource source = (ConnectionSource)it.next();
                if (source.getId().equals(current.getId())) {
                    selectSource(source);
                    return;
                }
            }

            current = (LabelSource) labelsById.get(current.getParentPath());
        }

        selectSource(addressBookSource);
    }

    final void notifyListeners() {
        ListIterator it = listeners.listIterator();
        while (it.hasNext()) {
            SourceListener listener = (SourceListener)it.next();
            listener.onSelectionChanged(this);
        }
    }

    /**
     * Selects the source whose id is stored as the active one, or the
     * address book if there is none.
     */
    private void selectActiveSource() {
        // An empty stored id selects the address book. Otherwise the id is searched among teams,
        // then labels, falling back to the address book if nothing matches.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String activeTeamId = preferences.getString(
                "ActiveTeamId", "");

        if (activeTeamId.equals("")) {
            setSelectedSource(addressBookSource);
            return;
        }

        ArrayList allSources = new ArrayList();
        allSources.addAll(teamSources);
        allSources.addAll(labelsById.values());

        Iterator teamIt = allSources.iterator();
        ConnectionSource source;
        while (teamIt.hasNext()) {
            source = (ConnectionSource)teamIt.next();
            if (activeTeamId.equals(source.getId())) {
                setSelectedSource(source);
                return;
            }
        }

        setSelectedSource(addressBookSource);
    }

    /**
     * Sets the selection under the lock without persisting it or notifying listeners.
     */
    private void setSelectedSource(ConnectionSource source) {
        synchronized (this) {
            this.selectedSource = source;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // SignInMgrBindings.SignInUi implementation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void signInSignedOut(boolean cleanExit) {
        // Selecting the address book also stores its fixed id as the active one.
        this.hasUnviewedTeams = false;
        selectSource(addressBookSource);
    }
}
