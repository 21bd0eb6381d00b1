/*
 * Keeps connection entries in a map keyed by name and tells registered ChangeListeners whenever
 * the set changes. Each mutator edits the map while holding the registry's monitor, then calls
 * notifyListeners outside the lock, so listeners run on the main looper after the edit is
 * complete. Removal and lookup accept either an exact name or a regular expression that must match
 * a whole name.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class ConnectionRegistry {
    ArrayList listeners = new ArrayList();
    private Context context;
    /**
     * Keyed by ConnectionEntry.getName(); adding an entry whose name is already present replaces
     * the earlier entry.
     */
    private HashMap connections;

    public ConnectionRegistry(Context context) {
        this.context = context;
        this.connections = new HashMap();
    }

    public final ConnectionEntry[] getConnections() {
        ConnectionEntry[] connectionEntryArr;
        synchronized (this) {
            // Returns an array copy, so callers may iterate it while the map changes.
            connectionEntryArr = (ConnectionEntry[]) this.connections.values().toArray(new ConnectionEntry[this.connections.size()]);
        }
        return connectionEntryArr;
    }

    public final void addConnection(ConnectionEntry c) {
        synchronized (this) {
            this.connections.put(c.getName(), c);
        }
        notifyListeners();
    }

    public final void removeConnection(String name) {
        synchronized (this) {
            removeMatching(name);
        }
        notifyListeners();
    }

    public final void removeConnections(ArrayList names) {
        synchronized (this) {
            Iterator it = names.iterator();
            while (it.hasNext()) {
                removeMatching((String) it.next());
            }
        }
        notifyListeners();
    }

    /**
     * An exact key match removes only that entry and stops; otherwise name is compiled as a regex
     * and every entry whose whole name matches is removed, e.g. "office.*" removes "office1" and
     * "office-2" but not "homeoffice". If name is not valid regex syntax and the map has entries,
     * Pattern.compile throws PatternSyntaxException.
     */
    private void removeMatching(String name) {
        if (this.connections.containsKey(name)) {
            this.connections.remove(name);
            return;
        }
        // getConnections re-enters the same monitor, which Java allows, and its array copy lets
        // the loop remove from the map without a ConcurrentModificationException.
        for (ConnectionEntry c : getConnections()) {
            if (Pattern.compile(name).matcher(c.getName()).matches()) {
                this.connections.remove(c.getName());
            }
        }
    }

    /**
     * Deletions are applied before additions, so a name in both lists ends up present with the new
     * entry; listeners get one notification for the whole batch.
     */
    public final void replaceConnections(ArrayList connections, ArrayList deletions) {
        synchronized (this) {
            Iterator it = deletions.iterator();
            while (it.hasNext()) {
                removeMatching((String) it.next());
            }
            it = connections.iterator();
            while (it.hasNext()) {
                ConnectionEntry c = (ConnectionEntry) it.next();
                this.connections.put(c.getName(), c);
            }
        }
        notifyListeners();
    }

    /**
     * Same two-step test as removeMatching, without removing: an exact key, else any full regex
     * match; the early return inside the loop still releases the monitor.
     */
    public final boolean hasConnection(String name) {
        boolean containsKey;
        synchronized (this) {
            containsKey = this.connections.containsKey(name);
            if (!containsKey) {
                Pattern pattern = Pattern.compile(name);
                for (ConnectionEntry c : getConnections()) {
                    if (pattern.matcher(c.getName()).matches()) {
                        return true;
                    }
                }
            }
        }
        return containsKey;
    }

    public final boolean isEmpty() {
        return this.connections.isEmpty();
    }

    public final void addListener(ChangeListener changeListener) {
        this.listeners.add(changeListener);
    }

    public final void removeListener(ChangeListener changeListener) {
        this.listeners.remove(changeListener);
    }

    /**
     * A new Handler is made per call and each mutation posts its own ListenerNotifier, so three
     * quick changes produce three rounds of onChanged.
     */
    private void notifyListeners() {
        new Handler(this.context.getMainLooper()).post(new ListenerNotifier(this));
    }
}
