/*
 * Receives the thumbnail that subscribePreview requested and shows it in the fragment's header
 * image. A loaded bitmap is drawn with a matrix scale type and a faint translucent black tint. A
 * null bitmap falls back to the default preview drawable, centred inside. The text and background
 * colour arguments are not used.
 */
package com.lantarex.viewer.android.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.ThumbnailListener;

final class SummaryPreviewCallback implements ThumbnailListener
{
    final ConnectionSummaryFragment fragment;

    SummaryPreviewCallback(ConnectionSummaryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onThumbnailLoaded(Bitmap bitmap, int textColor, int backgroundColor)
    {
        if (bitmap != null)
        {
            fragment.previewImage.setImageBitmap(bitmap);
            fragment.previewImage.setScaleType(ImageView.ScaleType.MATRIX);
            fragment.previewImage.setColorFilter(Color.argb(32, 0, 0, 0));
        }
        else
        {
            fragment.previewImage.setImageResource(R.drawable.summary_preview);
            fragment.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }
}
