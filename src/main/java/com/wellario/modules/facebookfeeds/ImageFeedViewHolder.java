/*
 * Adds two more image views, typeImage and thumbnailImage, to the views FeedViewHolder keeps for a
 * row; all six are fixed at construction.
 */
package com.wellario.modules.facebookfeeds;

import android.widget.ImageView;
import android.widget.TextView;

class ImageFeedViewHolder extends FeedViewHolder {

    final ImageView typeImage;
    final ImageView thumbnailImage;

    ImageFeedViewHolder(final TextView userNameText, final TextView messageText, final TextView infoText, final ImageView profileImage,
                        final ImageView typeImage, final ImageView thumbnailImage) {
        super(userNameText, messageText, infoText, profileImage);
        this.typeImage = typeImage;
        this.thumbnailImage = thumbnailImage;
    }
}
