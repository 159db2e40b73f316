/*
 * Handles the result of the text-only feed POST. On error it hides the progress dialog and shows
 * the Graph error. On success it queues FeedPostDoneRunnable on the UI thread, and skips that when
 * the fragment has already detached.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Response;
import com.facebook.Request;
import com.wellario.util.FacebookUtils;

class FeedPostCallback implements Request.Callback {

    final FacebookPostFeedFragment fragment;

    FeedPostCallback(FacebookPostFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Response response) {

        if (response.getError() != null) {
            fragment.hideProgress();
            FacebookUtils.
                    showError(fragment.getActivity(), response.getError());
        } else {

            final Activity host = fragment.getActivity();
            if (host != null) {
                host.runOnUiThread(new FeedPostDoneRunnable(this));
            }
        }
    }
}
