package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.Application;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.model.CursorUtils;
import com.lantarex.viewer.android.model.AddressBookCache;
import com.lantarex.viewer.android.model.ThumbnailListener;

/**
 * An Android RecyclerView holder class for the connection items
 * in the connection list.
 */
public final class ConnectionViewHolder extends RecyclerView.ViewHolder {
    public View rowView;
    public TextView line1View;
    public TextView line2View;
    public View containerView;
    public ImageView secondaryActionButton;
    public ImageView previewImage;
    public ImageView viewOnlyIcon;

    private RecyclerView recyclerView;
    private final CursorViewBinder holderFactory;
    private Context context;
    private ThumbnailListener thumbnailRequest;

    /**
     * Default public constructor, used to create the ConnectionViewHolder object.
     *
     * @param itemView the connection item's view that should used for binding.
     * @param recyclerView the parent's view.
     */
    public ConnectionViewHolder(final View itemView,
                                final RecyclerView recyclerView,
                                CursorViewBinder holderFactory,
                                Context context) {
        super(itemView);
        this.rowView = itemView;
        this.line1View = (TextView) itemView.findViewById(R.id.connection_item_line1);
        this.line2View = (TextView) itemView.findViewById(R.id.connection_item_line2);
        this.containerView = itemView.findViewById(R.id.connection_item_container);
        this.secondaryActionButton = (ImageView) itemView.findViewById(R.id.secondary_action_button);
        this.previewImage = (ImageView) itemView.findViewById(R.id.default_preview);
        this.viewOnlyIcon = (ImageView) itemView.findViewById(R.id.view_only_icon);
        this.recyclerView = recyclerView;
        this.holderFactory = holderFactory;
        this.context = context;
    }

    /**
     * Updates a thumbnail for this particular holder (i.e. a specific table row)
     * @param  uuid the connection UUID related to the thumbnail.
     * @param  thumbnail the bitmap that should be used as the thumbnail for the connection.
     */
    public void showThumbnail(final String uuid, Bitmap thumbnail) {
        // The placeholder is shown centred at first; a loaded thumbnail can change this later.
        this.previewImage.setScaleType(ImageView.ScaleType.CENTER);
        this.previewImage.setImageBitmap(thumbnail);
        // The request is kept so releaseThumbnail can unregister it when the row is recycled.
        thumbnailRequest = new PreviewImageListener(this, thumbnail);
        // With thumbnails disabled the row keeps the bitmap passed in and no load is started.
        if (!Application.thumbnailsDisabled()) {
            AddressBookCache.getInstance(Application.getAppContext())
                    .loadThumbnail(uuid, thumbnailRequest);
        }
    }

    /**
     * Updates the colors for this holder.
     * On tablets, pushes the connection colour styles individually to each text and
     * background view in this holder.
     * @param  text color for the text in each connection entry
     * @param background color for the background in each connection entry
     */
    public void applyColors(final int text, final int background) {
        // On phones this does nothing, and the views keep their layout colours.
        if (DisplayUtils.isTablet(this.context)) {
            int foregroundColor = text;
            int backgroundColor = background;
            // If either colour is transparent, both fall back to the default blue text on a clear
            // background.
            if (backgroundColor == CursorUtils.TRANSPARENT
                    || foregroundColor == CursorUtils.TRANSPARENT) {
                foregroundColor = ContextCompat.getColor(this.context,
                        R.color.primary_blue);
                backgroundColor = Color.TRANSPARENT;
            } else {
                // Using the specified 210 alpha for all entry backgrounds.
                backgroundColor = backgroundColor & 0xffffff | 0xd2000000;
            }
            this.containerView.setBackgroundColor(backgroundColor);
            this.line1View.setTextColor(foregroundColor);
            this.line2View.setTextColor(foregroundColor);
            // The drawable is mutated first so that tinting this row does not tint the shared
            // drawable in other rows.
            this.secondaryActionButton.getDrawable().mutate().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
        }
    }

        /**
         * Releases the thumbnail for this row when it is removed from view.
         */
    public void releaseThumbnail() {
        if (thumbnailRequest != null) {
            // When thumbnails are disabled the reference is kept, but no callback was ever
            // registered for it.
            if (!Application.thumbnailsDisabled()) {
                AddressBookCache.getInstance(Application.getAppContext())
                        .removeCallback(thumbnailRequest);
                thumbnailRequest = null;
            }
        }
    }
}
