package com.lantarex.viewer.android.session;

import com.lantarex.viewersdk.VNCViewer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * ViewerEvent dispatcher.
 * <p>
 * This dispatcher encapsulates a thread which processes the enqueued events as
 * they are delivered. This thread is terminated when finish() is called.
 * </p>
 */
@SuppressWarnings("unused")
public class ViewerEventDispatcher extends Thread {
    
    /** The FIFO for viewer events. */
    private LinkedBlockingQueue<ViewerEvent> mViewerEventQueue = new LinkedBlockingQueue<ViewerEvent>(500);
    
    /** Signaled when the event queue closes. */
    private Semaphore mFinishSemaphore = new Semaphore(0);
    
    /** The viewer. */
    private VNCViewer mViewer;
    
    /** Current state. */
    private boolean mEnd;
    
    /**
     * Create an event dispatcher for the specified viewer.
     * 
     * @param viewer Instance of the viewer to send calls to.
     */
    public ViewerEventDispatcher(VNCViewer viewer) {
        mViewer = viewer;
        mEnd = false;
        // The thread starts in the constructor, so events can be sent as soon as it returns.
        start();
    }
    
    /**
     * Enqueue a viewer event for later delivery to the viewer. Delivery will
     * occur one-by-one.
     *
     * @param viewerEvent Viewer event to enqueue.
     */
    public void sendEvent(ViewerEvent viewerEvent) {
        try {
            // If the queue stays full for 100 ms or the wait is interrupted, the event is dropped
            // silently.
            mViewerEventQueue.offer(viewerEvent, 100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {}
    }
    
    /**
     * The thread is running.
     */
    @Override
    public void run() {
        while (!shouldEnd()) {
            ViewerEvent event = null;
            try {
                event = mViewerEventQueue.take();
                // Holding the lock while an event runs means end() waits until it finishes, and no
                // event runs after end() returns.
                synchronized (this) {
                    if (!mEnd) {
                        event.run(mViewer);
                    }
                }
            } catch (InterruptedException e) {}
        }
        // Signals finish() only after the loop has stopped running events.
        mFinishSemaphore.release();
    }
    
    /**
     * End the dispatcher. After this, no new events will be delivered.
     */
    private synchronized void end() {
        mEnd = true;
    }
    
    /**
     * Indicate whether we should terminate now.
     *
     * @return True if we should terminate; false otherwise.
     */
    private synchronized boolean shouldEnd() {
        return mEnd;
    }
    
    /**
     * Finish the dispatcher thread. Thread execution will block until the thread
     * terminates. Any events not yet delivered are lost.
     */
    public void finish() {
        end();
        // A null event wakes the thread if it is blocked in take(), so it can see mEnd and exit.
        mViewerEventQueue.offer(new ViewerNullEvent());
        try {
            // Blocks the caller until the dispatcher thread has left its loop.
            mFinishSemaphore.acquire();
        } catch (InterruptedException e) {}
    }
}
