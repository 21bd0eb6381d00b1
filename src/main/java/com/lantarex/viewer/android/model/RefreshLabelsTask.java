package com.lantarex.viewer.android.model;

/**
 * Task used to reload the labels of a {@link SourceRepository}.
 */
final class RefreshLabelsTask implements Runnable {


    ///////////////////////////////////////////////////////////////////////////
    // Package Fields
    ///////////////////////////////////////////////////////////////////////////

    final SourceRepository sourceRepository;


    ///////////////////////////////////////////////////////////////////////////
    // Package Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new instance
     * @param sourceRepository the {@link SourceRepository} instance
     */
    RefreshLabelsTask(SourceRepository sourceRepository) {
        this.sourceRepository = sourceRepository;
    }

    public final void run() {
        // This runs the native label lookup on whatever thread runs the task; the result is still
        // posted to the main looper.
        sourceRepository.reloadLabels();
    }
}
