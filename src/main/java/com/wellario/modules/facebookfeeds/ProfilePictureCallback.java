/*
 * Handles the reply to a profile picture request for the comment at position in the fragment's
 * shared comments list. A picture URL in the reply is cached in that comment's map as from_picture
 * and loaded into imageView on the UI thread. A reply without a picture, or with bad JSON, raises
 * the comment's trys counter instead, which getCommentView checks before asking again. Error
 * replies only show the error and leave trys unchanged.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.Request;
import com.facebook.Response;
import com.wellario.util.FacebookUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ProfilePictureCallback implements Request.Callback {

    final FacebookFeedCommentsFragment fragment;
    final int position;
    final ImageView imageView;

    ProfilePictureCallback(FacebookFeedCommentsFragment fragment, int position, ImageView imageView) {
        this.fragment = fragment;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void onCompleted(final Response rawResponse) {
        if (rawResponse.getError() != null) {
            FacebookUtils.showError(
                    fragment.getActivity(),
                    rawResponse.getError());
        } else {
            //try to extract the picture URL
            int tries = 0;
            Map comment = null;
            try {
                // The comment is looked up by the position captured when the request was sent.
                comment = (Map) fragment.comments.get(position);
                if (comment.containsKey("trys")) {
                    // trys is kept as a decimal string, so "1" becomes "2" after another miss.
                    tries = Integer.parseInt((String) comment.get("trys"));
                }

                final JSONObject response = rawResponse.getGraphObject().getInnerJSONObject();
                if (response.has("picture")) {
                    // The URL sits at picture.data.url. A picture object without data or url
                    // throws, and the catch below counts that as a miss.
                    final String url = response.getJSONObject("picture").getJSONObject("data").getString("url");
                    comment.put("from_picture", url);
                    if (imageView != null) {
                        final Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new SetProfilePictureRunnable(this, url));
                        }
                    }
                } else {
                    comment.put("trys", "" + (tries + 1));
                }
            } catch (JSONException e) {
                Log.e(FacebookFeedCommentsFragment.TAG, "Error parsing response.", e);
                comment.put("trys", "" + (tries + 1));
            }
        }
    }
}
