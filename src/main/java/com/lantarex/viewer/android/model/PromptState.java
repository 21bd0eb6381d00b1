/*
 * Snapshot of one rendering of a native dialog: its elements, whether OK is enabled, the ids of
 * enabled and shown elements, and the current responses. The getters return the held collections
 * themselves, so changes to the responses map are visible to whoever built the state.
 */
package com.lantarex.viewer.android.model;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PromptState {
    final InteractiveTextDialogWrapper dialog;
    private Set enabledIds;
    /**
     * ReplayPromptTask reads this field directly through the wrapper's state.
     */
    List elements;
    private boolean okEnabled;
    private Map responses = null;
    private Set shownIds;

    public PromptState(InteractiveTextDialogWrapper dialog, List elements, boolean okEnabled, Set enabledIds, Set shownIds, Map responses) {
        this.dialog = dialog;
        this.elements = elements;
        this.okEnabled = okEnabled;
        this.enabledIds = enabledIds;
        this.shownIds = shownIds;
        this.responses = responses;
    }

    public final List getElements() {
        return this.elements;
    }

    public final boolean isOkEnabled() {
        return this.okEnabled;
    }

    public final Set getEnabledIds() {
        return this.enabledIds;
    }

    public final Set getShownIds() {
        return this.shownIds;
    }

    public final Map getResponses() {
        return this.responses;
    }
}
