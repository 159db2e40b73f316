package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Response;
import com.wellario.util.FacebookUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PageInfoCallback implements com.facebook.am {

    final FacebookFeedsFragment owner;

    PageInfoCallback(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Response response) {
        try {
            Activity parentActivity = owner.getActivity();
            if (response.a() != null) {
                FacebookUtils.showRequestError(owner.getActivity(), response.a());
            } else {
                JSONObject responseJson = response.b().getInnerJSONObject();

                String title = responseJson.getString("name");
                String pictureKey = null;
                if (responseJson.has("cover")) {
                    JSONObject coverJson = responseJson.getJSONObject("cover");
                    pictureKey = coverJson.getString("source");
                }

                if (parentActivity != null)
                    parentActivity.runOnUiThread(new PageInfoUpdateRunnable(this, title, pictureKey));
            }
        } catch (JSONException e) {
        }
    }
}
