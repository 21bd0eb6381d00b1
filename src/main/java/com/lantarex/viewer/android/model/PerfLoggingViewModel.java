/*
 * ViewModel that exposes a LogCheckLiveData as LiveData of LogCheckState, so observers see each
 * state passed to log.
 */
package com.lantarex.viewer.android.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

public class PerfLoggingViewModel extends AndroidViewModel
{
    /**
     * Created with the ViewModel, so each instance keeps its own stream of states.
     */
    private final LogCheckLiveData logger = new LogCheckLiveData();

    public PerfLoggingViewModel( Application application )
    {
        super( application );
    }

    public final LiveData<LogCheckState> getEvents()
    {
        return logger;
    }

    public final void log( LogCheckState state )
    {
        logger.setStatus( state );
    }
}
