/*
 * Fills a connection row's preview image once its thumbnail loads. A loaded bitmap is shown with
 * matrix scaling under the screenshot id; a null result shows the fallback preview bitmap centred
 * under the default_preview id. Either way the image becomes visible and the row receives both
 * colours.
 */
package com.lantarex.viewer.android.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.ThumbnailListener;

final class PreviewImageListener implements ThumbnailListener {
    final ConnectionViewHolder parent;
    final Bitmap preview;

    PreviewImageListener(final ConnectionViewHolder parent, final Bitmap preview) {
        this.parent = parent;
        this.preview = preview;
    }

    @Override
    public final void onThumbnailLoaded(final Bitmap result, final int color,
            final int secondaryColor) {
        parent.previewImage.setVisibility(View.VISIBLE);
        if (result != null) {
            parent.previewImage.setId(R.id.screenshot);
            parent.previewImage.setScaleType(ImageView.ScaleType.MATRIX);
            parent.previewImage.setImageBitmap(result);
        } else {
            parent.previewImage.setId(R.id.default_preview);
            parent.previewImage.setImageBitmap(this.preview);
            parent.previewImage.setScaleType(ImageView.ScaleType.CENTER);
        }
        parent.applyColors(color, secondaryColor);
    }
}
