package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.Finalizee;
import com.lantarex.vncviewer.jni.Finalizer;

final class FinalizerBridge implements Finalizer
{
    final ViewerInitializer initializer;

    FinalizerBridge(ViewerInitializer initializer)
    {
        this.initializer = initializer;
    }

    @Override
    public void finalize(Finalizee finalizee)
    {
        // Hand the finalizee over to a task that finalizes it when run.
        JniThreadHelper.runOnMainThread(new FinalizeTask(this, finalizee));
    }
}
