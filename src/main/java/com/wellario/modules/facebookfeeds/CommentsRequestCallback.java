/*
 * Receives the Graph API reply for a post fetch and parses its comments into the fragment's shared
 * comments list on the callback's thread. It then posts a CommentsAdapterRunnable so the list is
 * rebuilt on the UI thread.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.wellario.util.FacebookUtils;

import org.json.JSONObject;

class CommentsRequestCallback implements Request.Callback {

    final FacebookFeedCommentsFragment fragment;

    CommentsRequestCallback(FacebookFeedCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(final Response rawResponse) {
        if (rawResponse.getError() != null) {
            FacebookUtils.showError(
                    fragment.getActivity(),
                    rawResponse.getError());
        } else {
            final JSONObject response = rawResponse.getGraphObject().getInnerJSONObject();
            // Parsing happens before the activity check, so the comments list is replaced even
            // when the fragment is detached and no redraw follows.
            final int commentCount = fragment.parseComments(response);

            final Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new CommentsAdapterRunnable(this, commentCount));
            }
        }
    }
}
