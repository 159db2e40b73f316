/*
 * Sends the comment field's text as a new comment on the post, but only when postInfo marks
 * publish permissions as granted; otherwise it shows a warning dialog. A missing
 * publish_permissions_granted key reads as false.
 */
package com.wellario.modules.facebookfeeds;

import android.view.View;

import com.wellario.seattleclouds.R;
import com.wellario.util.DialogUtils;

class SendCommentClickListener implements View.OnClickListener {

    final FacebookFeedCommentsFragment fragment;

    SendCommentClickListener(FacebookFeedCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        if (fragment.postInfo.getBoolean("publish_permissions_granted")) {
            final String commentText = fragment.commentEditText.getText().toString();
            fragment.postComment(fragment.postInfo.getString("id"), commentText);
        } else {
            DialogUtils.showAlert(fragment.getActivity(), R.string.warning, R.string.facebook_feeds_list_no_publish_actions_permissions_warning_message);
        }
    }
}
