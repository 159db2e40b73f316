/*
 * Keeps a feed row's user name, message, info text and profile image views together, fixed at
 * construction.
 */
package com.wellario.modules.facebookfeeds;

import android.widget.ImageView;
import android.widget.TextView;

class FeedViewHolder {

    final TextView userNameText, messageText, infoText;
    final ImageView profileImage;

    FeedViewHolder(final TextView userNameText, final TextView messageText, final TextView infoText, final ImageView profileImage) {
        this.userNameText = userNameText;
        this.messageText = messageText;
        this.infoText = infoText;
        this.profileImage = profileImage;
    }
}
