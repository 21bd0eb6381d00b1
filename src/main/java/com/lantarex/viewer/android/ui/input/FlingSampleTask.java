/*
 * Runs once sampling goes quiet and, given three queued samples, turns them into the fling's
 * direction and starting speed before scheduling the first step.
 */
package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.TimestampedPoint;

final class FlingSampleTask implements Runnable {
    final FlingGesture2 tracker;

    FlingSampleTask(FlingGesture2 tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        // Only flings when exactly three samples are queued; otherwise sampling ends idle with an
        // empty queue, so the next gesture starts afresh.
        if (this.tracker.samples.size() == 3) {
            this.tracker.state = 2;
            float meanX = 0.0f;
            float meanY = 0.0f;
            if (this.tracker.sampleCount != 0) {
                TimestampedPoint first = (TimestampedPoint) this.tracker.samples.remove();
                TimestampedPoint second = (TimestampedPoint) this.tracker.samples.remove();
                TimestampedPoint third = (TimestampedPoint) this.tracker.samples.remove();
                // Direction comes from the sum of the first two samples, scaled to unit length:
                // samples (3,4) and (3,4) give (6,8), hypot 10, direction (0.6,0.8).
                meanX = first.x + second.x;
                meanY = first.y + second.y;
                double hypot = Math.sqrt((meanX * meanX) + (meanY * meanY));
                if (hypot != 0.0d) {
                    meanX = (float) (meanX / hypot);
                    meanY = (float) (meanY / hypot);
                }
                if (first.timestamp == third.timestamp) {
                    this.tracker.speed = 0.0d;
                } else {
                    // Speed is the summed length times 25, divided by the time from the first to
                    // the third sample, and capped at 200: hypot 10 over 20 ms gives 12.5.
                    this.tracker.speed = (hypot * 25.0d) / (third.timestamp - first.timestamp);
                    if (this.tracker.speed > 200.0d) {
                        this.tracker.speed = 200.0d;
                    }
                }
            } else {
                this.tracker.speed = 0.0d;
            }
            this.tracker.scrollX = meanX;
            this.tracker.scrollY = meanY;
            // With zero speed no step is scheduled, and state stays 2 until the next addSample
            // resets it.
            if (this.tracker.speed > 0.0d) {
                this.tracker.scheduleStep();
            }
        } else {
            this.tracker.state = 0;
            this.tracker.samples.clear();
        }
    }
}
