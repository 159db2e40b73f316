/*
 * Holds the three views of one comment row. getCommentView stores it as the row's tag so a
 * recycled row skips the findViewById lookups.
 */
package com.wellario.modules.facebookfeeds;

import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder {
    final TextView usernameText;
    final TextView commentText;
    final ImageView pictureView;

    CommentViewHolder(final TextView usernameText, final TextView commentText, final ImageView pictureView) {
        this.usernameText = usernameText;
        this.commentText = commentText;
        this.pictureView = pictureView;
    }
}
