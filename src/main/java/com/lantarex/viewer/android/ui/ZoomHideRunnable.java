/*
 * Hides the zoom view when run, so the hide can be posted or scheduled as a task.
 */
package com.lantarex.viewer.android.ui;

final class ZoomHideRunnable implements Runnable {
    final ZoomView zoomView;

    ZoomHideRunnable(ZoomView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public final void run() {
        this.zoomView.hide();
    }
}
