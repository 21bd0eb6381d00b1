/*
 * Implements Profiler by turning Android method tracing on and off, writing a trace named by
 * mTraceFilename. A two-value state makes repeated start or stop calls do nothing.
 * stopAfterTimeout posts a delayed stop to a Handler created on the thread that built this object,
 * so the stop runs on that thread's looper. The reference count is only stored and returned; start
 * and stop never read it.
 */
package com.lantarex.viewer.android.utility;

import android.os.Debug;
import android.os.Handler;
import android.util.Log;

public class MethodTracingProfiler implements Profiler {
    private static final String TAG = "MethodTracingProfiler";
    
    private Handler mHandler = new Handler();
    private State mState = State.NOT_PROFILING; 
    private String mTraceFilename = "vncviewer";
    private int mReferenceCount;

    private enum State {
        PROFILING,
        NOT_PROFILING,
    }

    private Handler getHandler() {
        return mHandler;
    }
    
    private State getState() {
        return mState;
    }

    private void setState(State state) {
        mState = state;
    }
    
    private String getTraceFilename() {
        return mTraceFilename;
    }

    @Override
    public void start() {
        final State state = getState();
        switch (state) {
        // Falls through into PROFILING, whose case only breaks, so tracing begins once per real
        // start.
        case NOT_PROFILING:
        {
            Log.d(TAG, "startMethodTracking");
            String traceFilename = getTraceFilename();
            Debug.startMethodTracing(traceFilename);
            setState(State.PROFILING);
            // note: no break, intentional
        }
        case PROFILING:
        {
            // note: already profiling: do nothing
            break;
        }
        }
    }

    @Override
    public void stop() {
        final State state = getState();
        switch (state) {
        case PROFILING:
        {
            Log.d(TAG, "stopMethodTracing");
            Debug.stopMethodTracing();
            setState(State.NOT_PROFILING);
            break;
        }
        case NOT_PROFILING:
        {
            // note: do nothing, already not profiling
            break;
        }
        }
    }
    
    @Override
    public void stopAfterTimeout(long timeoutMs) {
        Handler handler = getHandler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                stop();
            }
        };
        // Even a timeout of 0 defers the stop to a later pass of the handler's queue. If profiling
        // has already ended by then, stop does nothing.
        handler.postDelayed(runnable, timeoutMs);
    }
    
    @Override
    public int addReference() {
        // Returns the count after the change; for example, a count of 0 becomes 1. Nothing keeps
        // removeReference from going below zero.
        mReferenceCount++;
        return mReferenceCount;
    }

    @Override
    public int removeReference() {
        mReferenceCount--;
        return mReferenceCount;
    }
}
