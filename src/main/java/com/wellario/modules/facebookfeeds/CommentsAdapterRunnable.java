/*
 * Runs on the UI thread after comments are parsed. It installs a new CommentsAdapter over the
 * fragment and shows the no-comments text only when the parsed count is zero.
 */
package com.wellario.modules.facebookfeeds;

import android.view.View;

class CommentsAdapterRunnable implements Runnable {

    final CommentsRequestCallback callback;
    final int commentCount;

    CommentsAdapterRunnable(CommentsRequestCallback callback, int commentCount) {
        this.callback = callback;
        this.commentCount = commentCount;
    }

    @Override
    public void run() {
        //create an adapter with the fetched comments
        callback.fragment.commentsList.setAdapter(new CommentsAdapter(callback.fragment));
        // Zero also comes back when the reply had no comments key or parsing hit a JSONException.
        if (commentCount > 0) {
            callback.fragment.noCommentsText.setVisibility(View.GONE);
        } else {
            callback.fragment.noCommentsText.setVisibility(View.VISIBLE);
        }
    }
}
