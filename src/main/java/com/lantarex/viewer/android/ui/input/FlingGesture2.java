/*
 * Drives kinetic scrolling after a drag. addSample stores timestamped points, and startSampling
 * posts FlingSampleTask after 50 ms unless another sample arrives first. That task sets the
 * direction and speed, after which FlingStepTask runs step every 10 ms. state is 1 while sampling,
 * 2 once a fling starts and 0 when idle.
 */
package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.BoundedQueue;
import com.lantarex.viewer.android.app.util.DelayedRunner;
import com.lantarex.viewer.android.app.util.TimestampedPoint;

public final class FlingGesture2 {
    int sampleCount;
    public float velocityX;
    public float velocityY;
    float scrollX;
    float scrollY;
    double speed;
    private GestureCallback listener;
    int state = 0;
    private DelayedRunner stepHandler = new DelayedRunner();
    private DelayedRunner sampleHandler = new DelayedRunner();
    final BoundedQueue samples = new BoundedQueue(3);

    public final void setListener(GestureCallback listener) {
        this.listener = listener;
    }

    private synchronized void reset() {
        this.sampleCount = 0;
        this.state = 1;
        // Seeds the queue with a zero point at time 0; state is already 1, so this nested
        // addSample does not reset again.
        addSample(0.0f, 0.0f, 0);
    }

    public final void startSampling() {
        this.sampleHandler.cancel();
        this.sampleHandler.postDelayed(new FlingSampleTask(this), 50);
    }

    public final void addSample(float x, float y, long timeMillis) {
        this.sampleHandler.cancel();
        if (this.state != 1) {
            this.stepHandler.cancel();
            reset();
        }
        this.samples.add(new TimestampedPoint(x, y, timeMillis));
        if (this.sampleCount < 3) {
            this.sampleCount++;
        }
    }

    protected final void step() {
        this.velocityX = (float) (this.scrollX * this.speed);
        this.velocityY = (float) (this.scrollY * this.speed);
        if (this.listener != null) {
            this.listener.onPan(this.velocityX, this.velocityY);
        }
        // Speed decays by 0.85 per step until it is 3 or less; from the 200 cap that gives 26
        // onPan calls, about 26 times 10 ms.
        this.speed *= 0.85f;
        if (this.speed > 3.0d) {
            scheduleStep();
            return;
        }
        this.stepHandler.cancel();
        this.state = 0;
    }

    final void scheduleStep() {
        this.stepHandler.postDelayed(new FlingStepTask(this), 10);
    }
}
