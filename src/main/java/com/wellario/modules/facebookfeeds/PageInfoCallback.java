/*
 * Reads the page name and, when present, its cover image source from a Graph response, then posts
 * them to the UI thread to set the title and load the banner. Error responses are shown to the
 * user. A JSONException, for example from a missing name, ends the call with no update, and
 * nothing is posted when the fragment has no activity.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.wellario.util.FacebookUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PageInfoCallback implements Request.Callback {

    final FacebookFeedsFragment owner;

    PageInfoCallback(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(Response response) {
        try {
            Activity parentActivity = owner.getActivity();
            if (response.getError() != null) {
                FacebookUtils.showError(owner.getActivity(), response.getError());
            } else {
                JSONObject responseJson = response.getGraphObject().getInnerJSONObject();

                String title = responseJson.getString("name");
                // Stays null when the page has no cover, and the UI update then skips loading the
                // banner.
                String coverUrl = null;
                if (responseJson.has("cover")) {
                    JSONObject coverJson = responseJson.getJSONObject("cover");
                    coverUrl = coverJson.getString("source");
                }

                if (parentActivity != null)
                    parentActivity.runOnUiThread(new PageInfoUpdateRunnable(this, title, coverUrl));
            }
        } catch (JSONException e) {
        }
    }
}
