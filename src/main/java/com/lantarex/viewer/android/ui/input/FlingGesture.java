package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.BoundedQueue;
import com.lantarex.viewer.android.app.util.TimestampedPoint;

/**
 * Scales pan displacements by a factor derived from the speed of the recent samples.
 */
public final class FlingGesture {
    private final float K = (float) 1.1;
    private final float POWER = (float) 2.6;
    private final float MAX_SCALE = (float) 5.0;
    private final int LAST_N = 3;

    private final BoundedQueue samples = new BoundedQueue(LAST_N);
    private GestureCallback capture;
    private float lastScale = 1.0f;

    public final void setListener(GestureCallback listener) { capture = listener; }


    /**
     * Scales a displacement and passes it on to the listener.
     *
     * @param dx the x displacement
     * @param dy the y displacement
     * @param currentTime the time of the gesture
     */
    public final void onSample(float dx, float dy, long currentTime) {
        float scale = K;
        TimestampedPoint sample = new TimestampedPoint(dx, dy, currentTime);
        samples.add(sample);

        // Once three samples are queued, all three are removed, so only every third sample is
        // scaled by speed; the others use K. Speed is the distance between the first two
        // displacements over the time from the first sample to the third. A zero time span reuses
        // the previous span, which starts at 1.
        if (samples.size() == LAST_N) {
            TimestampedPoint data0 = (TimestampedPoint) samples.remove();
            TimestampedPoint data1 = (TimestampedPoint) samples.remove();
            TimestampedPoint data2 = (TimestampedPoint) samples.remove();
            float pointDistance = (float) Math.sqrt(
                    Math.pow(data1.x - data0.x, 2) + Math.pow(data1.y - data0.y, 2));
            float duration = Math.abs(data2.timestamp - data0.timestamp);
            if (duration == 0.0) {
                duration = lastScale;
            } else {
                lastScale = duration;
            }
            float speed = pointDistance / duration;
            // scale = (sqrt(1.1) + speed)^2.6, clamped to [1.1, 5]. A speed of 0 gives about 1.13
            // and a speed of 0.5 about 3.1; a speed of 1 is clamped to 5.
            scale = (float) Math.pow(Math.sqrt(K) + speed, POWER);
            if (scale < K) {
                scale = K;
            } else if (scale > MAX_SCALE) {
                scale = MAX_SCALE;
            }
        }
        if (capture != null) {
            capture.onPan(dx * scale, dy * scale);
        }
    }
}
