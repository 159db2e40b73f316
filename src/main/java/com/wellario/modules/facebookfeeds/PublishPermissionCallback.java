/*
 * Scans the permission list in a Graph response and sets the fragment's publishPermissionsGranted
 * flag once it finds publish_actions with status granted. This code only sets the flag to true; if
 * that entry is absent or declined, or the JSON is malformed, the flag is left unchanged. Error
 * responses are shown to the user instead.
 */
package com.wellario.modules.facebookfeeds;

import com.facebook.Request;
import com.facebook.Response;
import com.wellario.util.FacebookUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PublishPermissionCallback implements Request.Callback {

    final FacebookFeedsFragment owner;

    PublishPermissionCallback(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(Response response) {
        if (response.getError() == null) {
            try {
                JSONArray dataArray = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject permissionJsonObject = dataArray.getJSONObject(i);
                    if (permissionJsonObject.getString("permission").equals("publish_actions")
                            && permissionJsonObject.getString("status").equals("granted")) {
                        owner.publishPermissionsGranted = true;
                        return;
                    }
                }
            } catch (JSONException e) {
            }
        } else
            FacebookUtils.showError(owner.getActivity(), response.getError());
    }
}
