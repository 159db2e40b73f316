/*
 * For one feed item, fetches the poster's profile picture URL and the like and comment totals
 * through three Graph API requests on a background thread, and stores them in the item's map.
 * After completion it finds the item's row among the visible rows of the fragment's list, rebinds
 * it through the adapter and writes the counts into its info text. The item map and its list
 * position come in as execute arguments and are kept in fields between the two phases.
 */
package com.wellario.modules.facebookfeeds;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.wellario.seattleclouds.R;
import com.wellario.util.FacebookUtils;
import com.wellario.util.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class LikeCountTask extends AsyncTask {

    final FacebookFeedsFragment owner;
    /**
     * Index of the item in feedItems, set in the background phase and read again after completion.
     */
    private int position;
    private HashMap item;

    LikeCountTask(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    protected Void fetchSocialCounts(Object... values) {
        item = (HashMap) values[0];
        // The "trys" entry holds a string count of earlier failed attempts, kept in the item map
        // so it carries over if the same map is processed again.
        int tries = 0;
        if (this.item.containsKey("trys")) {
            tries = Integer.parseInt((String) item.get("trys"));
        }
        position = (Integer) values[1];
        String pictureUrl = String.format("https://graph.facebook.com/%1$s/picture?type=normal&redirect=false", item.get("from_id"));
        // Like and comment URLs use limit=0 with summary=1, so the responses carry only the total
        // count and no entries.
        String likeUrl = String.format("https://graph.facebook.com/%1$s/likes?limit=0&summary=1&access_token=%2$s", item.get("id"), FacebookUtils.getSession().getAccessToken());
        String commentUrl = String.format("https://graph.facebook.com/%1$s/comments?limit=0&summary=1&access_token=%2$s", item.get("id"), FacebookUtils.getSession().getAccessToken());

        // Each request has its own try block, so one failure does not stop the others. Every
        // failure stores tries + 1 from the value read at the start, so several failures in one
        // run raise the count by only one: a stored 2 with two failures becomes 3.
        try {
            String pictureAnswer = HTTPUtil.downloadString(pictureUrl);
            JSONObject pictureAnswerObject = new JSONObject(pictureAnswer);
            if (pictureAnswerObject.has("data")) {
                JSONObject pictureData = pictureAnswerObject.getJSONObject("data");
                item.put("from_picture", pictureData.getString("url"));
            }
        } catch (Exception e) {
            Log.d(FacebookFeedsFragment.logTag, "Error:" + e.getLocalizedMessage(), e);
            item.put("trys", "" + (tries + 1));
        }

        try {
            String likeAnswer = HTTPUtil.downloadString(likeUrl);
            JSONObject likeAnswerObject = new JSONObject(likeAnswer);
            if (likeAnswerObject.has("summary")) {
                JSONObject summary = likeAnswerObject.getJSONObject("summary");
                // Counts are stored as strings taken from summary.total_count.
                item.put("like_count", summary.getString("total_count"));
            }
        } catch (Exception e) {
            Log.d(FacebookFeedsFragment.logTag, "Error:" + e.getLocalizedMessage(), e);
            item.put("trys", "" + (tries + 1));
        }

        try {
            String commentAnswer = HTTPUtil.downloadString(commentUrl);
            JSONObject commentAnswerObject = new JSONObject(commentAnswer);
            if (commentAnswerObject.has("summary")) {
                JSONObject summary = commentAnswerObject.getJSONObject("summary");
                item.put("comment_count", summary.getString("total_count"));
            }
        } catch (Exception e) {
            Log.d(FacebookFeedsFragment.logTag, "Error:" + e.getLocalizedMessage(), e);
            item.put("trys", "" + (tries + 1));
        }
        return null;
    }

    protected void updateCounts(Void value) {
        Map feedItem = (Map) owner.feedItems.get(position);

        // Only rows currently on screen are touched; an item that is off screen keeps its counts
        // in the map and no view is updated.
        int first = owner.feedsListView.getFirstVisiblePosition();
        int last = owner.feedsListView.getLastVisiblePosition();

        for (int i = first; i <= last; i++) {
            if (feedItem.equals(owner.feedsListView.getItemAtPosition(i))) {
                // Child views are indexed from the first visible row, so list position i maps to
                // child i - first, and the adapter then rebinds that child for position i.
                View view = owner.feedsListView.getChildAt(i - first);
                view = owner.feedsListView.getAdapter().getView(i, view, owner.feedsListView);

                // If either count is missing, both are shown as 0.
                if (feedItem.get("like_count") != null && feedItem.get("comment_count") != null) {
                    ((TextView) view.findViewById(R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text)).setText(String.format("Like %1$s Comments %2$s", feedItem.get("like_count"), feedItem.get("comment_count")));
                } else {
                    ((TextView) view.findViewById(R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text)).setText(String.format("Like %1$s Comments %2$s", "0", "0"));
                }
                break;
            }
        }
        super.onPostExecute(value);
    }

    @Override
    protected Object doInBackground(Object[] values) {
        return fetchSocialCounts(values);
    }

    @Override
    protected void onPostExecute(Object value) {
        updateCounts((Void) value);
    }
}
