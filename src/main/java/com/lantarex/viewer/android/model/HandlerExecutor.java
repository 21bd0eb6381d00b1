/*
 * Posts each command to the JNI thread's handler, which ViewerInitializer.run must set first.
 */
package com.lantarex.viewer.android.model;

import java.util.concurrent.Executor;

final class HandlerExecutor implements Executor
{
    @Override
    public void execute(Runnable command)
    {
        JniThreadHelper.INSTANCE.handler.post(command);
    }
}
