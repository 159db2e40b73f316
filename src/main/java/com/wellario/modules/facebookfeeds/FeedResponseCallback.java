/*
 * Handles completion of the feed request: an error response is shown and the refresh indicator is
 * stopped, while a good response is parsed into the fragment's feed items and a list update is
 * posted to the UI thread. Runtime exceptions during parsing are logged and also just stop the
 * indicator.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.wellario.util.FacebookUtils;

class FeedResponseCallback implements Request.Callback {

    final FacebookFeedsFragment owner;

    FeedResponseCallback(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(Response response) {
        Activity parentActivity = owner.getActivity();
        try {
            if (response.getError() != null) {
                FacebookUtils.showError(owner.getActivity(), response.getError());
                // The fragment may have no activity when the response arrives, so UI work is
                // posted only when one exists.
                if (parentActivity != null)
                    parentActivity.runOnUiThread(new HideFeedLoadingRunnable(this));
            } else {
                owner.parseFeeds(response.getGraphObject().getInnerJSONObject());
                if (parentActivity != null)
                    parentActivity.runOnUiThread(new FeedUpdateRunnable(this));
            }
        } catch (RuntimeException e) {
            Log.e(FacebookFeedsFragment.logTag, "Error parsing response.", e);
            if (parentActivity != null)
                parentActivity.runOnUiThread(new HideFeedLoadingRunnable(this));
        }
    }
}
