package com.lantarex.viewer.android.model;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lantarex.viewer.android.app.Application;
import com.lantarex.viewer.android.ui.EmptyStateHelper;

import java.util.Objects;

/**
 * Object that encapsulates a source of connections (e.g. label, team,
 * address book).
 */
public abstract class ConnectionSource {

    ///////////////////////////////////////////////////////////////////////////
    // Protected Fields
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The connection source ID.
     */
    protected String id;


    ///////////////////////////////////////////////////////////////////////////
    // Private Fields
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Connection source's name
     */
    private String name;

    /**
     * Whether the source is shown. Persisted in the default preferences.
     */
    private boolean shown = false;

    /**
     * Time stamp used to debounce an action like toggle show / hide for labels.
     */
    public long lastToggleTime;


    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new connection source instance.
     *
     * @param name the name of the source
     * @param id the identifier of the source
     */
    public ConnectionSource(String name, String id) {
        // The name and id are set before the early return, so they hold even when no application
        // context exists.
        this.name = name;
        this.id = id;

        // Without an application context the preference store cannot be reached, so the source
        // stays hidden and nothing is read.
        if (Application.isContextUninitialized()) {
            return;
        }
        // A missing key reads as false, so a source is hidden until it has been shown once.
        shown = PreferenceManager.getDefaultSharedPreferences(
                Application.getAppContext()).getBoolean(shownPreferenceKey(), false);
    }

    /**
     * Every source whose id is the same shares one stored shown flag, for example "isShown -
     * AddressBookSource".
     */
    private String shownPreferenceKey() {
        return "isShown - " + id;
    }

    public abstract void bindView(Context context, EmptyStateHelper emptyState);

    public abstract String getTypeName(Context context);

    public String getSourceKey() {
        return "";
    }

    public boolean hasItems() {
        return false;
    }

    /**
     * Returns the key of the group to which this source belongs.
     *
     * @return the group key, or an empty string by default
     */
    public String getGroupKey() {
        return "";
    }

    public boolean isFixed() {
        return false;
    }

    public final String getName() {
        return name;
    }

    public final String getId() {
        return id;
    }

    public final boolean isShown() {
        return shown;
    }

    /**
     * The in-memory flag is set even when it cannot be persisted, so it only lasts for this
     * process in that case.
     */
    public final void setShown(boolean shown) {
        this.shown = shown;

        if (Application.isContextUninitialized()) {
            return;
        }
        // apply() writes asynchronously, so a read straight after this may still see the old
        // stored value.
        PreferenceManager.getDefaultSharedPreferences(Application.getAppContext())
                .edit().putBoolean(shownPreferenceKey(), this.shown).apply();
    }

    @Override
    public int hashCode() {
        // A null name or id hashes as 0, so two sources with both null collide.
        int nameHashCode = name != null ? name.hashCode() : 0;
        int idHashCode = id != null ? id.hashCode() : 0;
        // This uses the same fields as equals, so equal sources have equal hash codes.
        return 31 * nameHashCode + idHashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConnectionSource) {
            ConnectionSource connectionSource = (ConnectionSource) obj;
            // The id comparison accepts nulls, but the name is dereferenced on the other object,
            // so that name must not be null.
            return Objects.equals(connectionSource.id, id) &&
                    connectionSource.name.equals(name);
        }

        return false;
    }
}
