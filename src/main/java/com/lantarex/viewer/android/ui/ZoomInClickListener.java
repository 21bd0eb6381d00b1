/*
 * On a zoom-in click, shows the zoom view and then notifies the listener; with no listener set the
 * click does nothing, not even showing the view.
 */
package com.lantarex.viewer.android.ui;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
    final ZoomView zoomView;

    ZoomInClickListener(ZoomView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public final void onClick(View view) {
        if (this.zoomView.listener != null) {
            this.zoomView.show();
            this.zoomView.listener.onZoomIn();
        }
    }
}
