package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.Finalizee;

/**
 * A runnable that finalizes a native object when run.
 */
final class FinalizeTask implements Runnable
{
    final FinalizerBridge adapter;
    final Finalizee finalizee;

    /**
     * Constructor
     * @param adapter the finalizer that created this task
     * @param finalizee the native object that should be finalized
     */
    FinalizeTask(FinalizerBridge adapter, Finalizee finalizee)
    {
        this.adapter = adapter;
        this.finalizee = finalizee;
    }

    @Override
    public void run()
    {
        // finalize2 runs on whatever thread the task is posted to.
        finalizee.finalize2();
    }
}
