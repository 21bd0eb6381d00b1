package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Task that logs an analytics event with the number of labels and the
 * maximum label depth.
 * <p>
 * See
 * {@link SourceRepository#reloadLabels()} and
 * {@link SourceRepository#rebuildList()}.
 */
final class LabelsSyncedEventTask implements Runnable {


    ///////////////////////////////////////////////////////////////////////////
    // Package Fields
    ///////////////////////////////////////////////////////////////////////////

    final SourceRepository sourceRepository;


    ///////////////////////////////////////////////////////////////////////////
    // Package Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new instance.
     * @param sourceRepository the {@link SourceRepository} instance
     */
    LabelsSyncedEventTask(SourceRepository sourceRepository) {
        this.sourceRepository = sourceRepository;
    }

    @Override
    public final void run() {
        Map dims = new HashMap();

        // This locks on the task, not the repository, so it does not guard against concurrent
        // changes to the lists.
        synchronized (this) {
            dims.put(
                    sourceRepository.context.getString(R.string.PARAM_TOTAL_NUMBER_OF_LABELS),
                    Integer.toString(sourceRepository.allLabels.size()));
            dims.put(
                    sourceRepository.context.getString(R.string.PARAM_MAX_NESTED_LABEL_DEPTH),
                    Integer.toString(sourceRepository.getMaxDepth()));
        }

        Analytics.logEventWithParams(
                R.string.EVENT_LABELS_SYNCED, dims, sourceRepository.context);
    }
}
