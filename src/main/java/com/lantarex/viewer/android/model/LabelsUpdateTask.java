package com.lantarex.viewer.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

/**
 * Task that populates the label data structures on the
 * {@link SourceRepository}, which operates on the main thread.
 * <p>
 * @see SourceRepository#reloadLabels()
 */
final class LabelsUpdateTask implements Runnable {


    ///////////////////////////////////////////////////////////////////////////
    // Package Fields
    ///////////////////////////////////////////////////////////////////////////

    final SourceRepository sourceRepository;
    final HashMap labelIds;
    final ArrayList labelList;
    final SourceRepository listener;


    ///////////////////////////////////////////////////////////////////////////
    // Package Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new instance.
     * @param sourceRepository the {@link SourceRepository} instance
     * @param labelIds the set of updated labels
     * @param labelList the ordered list of labels
     * @param listener the repository passed to the listeners
     */
    LabelsUpdateTask(SourceRepository sourceRepository, HashMap labelIds,
                     ArrayList labelList, SourceRepository listener) {
        this.sourceRepository = sourceRepository;
        this.labelIds = labelIds;
        this.labelList = labelList;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The maps are replaced wholesale, so labels that are gone disappear; this must run on the
        // main thread with the other repository state.
        sourceRepository.labelsById.clear();
        sourceRepository.rootLabels.clear();

        sourceRepository.labelsById.putAll(labelIds);
        sourceRepository.rootLabels.addAll(labelList);
        // Indicate the address book has entries if labels exist.
        sourceRepository.addressBookSource.
                setHasEntries(sourceRepository.rootLabels.size() > 0);
        // The rebuild must come after the maps are filled, because the selection fallback reads
        // labelsById.
        sourceRepository.rebuildList();
        // Listeners get a selection change even when the selection did not change.
        sourceRepository.notifyListeners();

        ListIterator it = sourceRepository.listeners.listIterator();
        while (it.hasNext()) {
            SourceListener sourceListener = (SourceListener) it.next();
            sourceListener.onLabelsChanged(listener);
        }
    }
}
