/*
 * Handles the Graph API reply to a like. Errors are shown through FacebookUtils. On success, a
 * LikeCountUpdateRunnable is posted to the UI thread while the fragment still has an activity, so
 * the count is raised locally instead of refetched.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.wellario.util.FacebookUtils;

class LikeRequestCallback implements Request.Callback {

    final FacebookFeedCommentsFragment fragment;

    LikeRequestCallback(FacebookFeedCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(final Response rawResponse) {
        if (rawResponse.getError() != null) {
            FacebookUtils.showError(
                    fragment.getActivity(),
                    rawResponse.getError());
        } else {
            final Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new LikeCountUpdateRunnable(this));
            }
        }
    }
}
