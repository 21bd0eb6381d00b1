/*
 * Abstract base holding a connection's id, name, description, tags and enabled flag; subclasses
 * fill the protected fields and the final getters only read them.
 */
package com.lantarex.viewer.android.model;

import java.util.ArrayList;

public abstract class ConnectionEntry {
    protected boolean enabled = true;
    protected String id;
    protected String name = "<unknown>";
    /**
     * getTags hands out this same list, so a caller's edits change the entry's tags.
     */
    protected ArrayList tags = new ArrayList();
    protected String description;

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final ArrayList getTags() {
        return this.tags;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
