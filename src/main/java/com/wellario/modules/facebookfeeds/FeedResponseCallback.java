package com.wellario.modules.facebookfeeds;

import android.app.Activity;
import android.util.Log;

import com.facebook.Response;
import com.wellario.util.FacebookUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FeedResponseCallback implements com.facebook.am {

    final FacebookFeedsFragment owner;

    FeedResponseCallback(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Response response) {
        Activity parentActivity = owner.getActivity();
        try {
            if (response.a() != null) {
                FacebookUtils.showRequestError(owner.getActivity(), response.a());
            } else {
                JSONObject responseJson = response.b().getInnerJSONObject();
                owner.parseFeeds(responseJson);
                if (parentActivity != null)
                    parentActivity.runOnUiThread(new FeedUpdateRunnable(this));
            }
        } catch (JSONException e) {
            Log.e(FacebookFeedsFragment.logTag, "Error parsing response.", e);
            parentActivity.runOnUiThread(new HideFeedLoadingRunnable(this));
        }
    }
}
