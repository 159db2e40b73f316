/*
 * Handles the Graph API reply to a comment POST. An error is shown through FacebookUtils. On
 * success, the comment input is cleared on the UI thread and the post is fetched again so the
 * comments list is rebuilt.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.wellario.util.FacebookUtils;

class CommentPostCallback implements Request.Callback {

    final FacebookFeedCommentsFragment fragment;
    final String postId;

    CommentPostCallback(FacebookFeedCommentsFragment fragment, String postId) {
        this.fragment = fragment;
        this.postId = postId;
    }

    @Override
    public void onCompleted(final Response rawResponse) {
        if (rawResponse.getError() != null) {
            FacebookUtils.showError(
                    fragment.getActivity(),
                    rawResponse.getError());
        } else {
            final Activity activity = fragment.getActivity();
            // With no attached activity, neither the input clear nor the refetch happens.
            if (activity != null) {
                activity.runOnUiThread(new ClearCommentInputRunnable(this));
                fragment.fetchPost(postId);
            }
        }
    }
}
