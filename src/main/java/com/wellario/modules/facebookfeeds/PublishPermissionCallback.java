package com.wellario.modules.facebookfeeds;

import com.facebook.Response;
import com.wellario.util.FacebookUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PublishPermissionCallback implements com.facebook.am {

    final FacebookFeedsFragment owner;

    PublishPermissionCallback(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Response response) {
        if (response.a() == null) {
            try {
                JSONArray dataArray = response.b().getInnerJSONObject().getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject permissionJsonObject = dataArray.getJSONObject(i);
                    if (permissionJsonObject.getString("permission").equals("publish_actions")) {
                        owner.publishPermissionsGranted = true;
                        return;
                    }
                }
            } catch (JSONException e) {
            }
        } else
            FacebookUtils.showRequestError(owner.getActivity(), response.a());
    }
}
