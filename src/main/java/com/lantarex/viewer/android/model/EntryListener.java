/*
 * Callbacks for a changed list of entries and for a refresh.
 */
package com.lantarex.viewer.android.model;

import java.util.ArrayList;

public interface EntryListener {
	
    public abstract void onEntriesChanged(ArrayList arraylist);

	void onRefresh();
}
