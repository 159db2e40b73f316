/*
 * After a like succeeds, adds one to like_count in postInfo on the UI thread, disables the like
 * button and redraws both counts. Example: "7" becomes "8". Nothing changes when postInfo lacks
 * like_count.
 */
package com.wellario.modules.facebookfeeds;

class LikeCountUpdateRunnable implements Runnable {

    final LikeRequestCallback parent;

    LikeCountUpdateRunnable(LikeRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // increment the likes count
        if (parent.fragment.postInfo.containsKey("like_count")) {
            final long likeCount = Long.parseLong(parent.fragment.postInfo.getString("like_count"));
            parent.fragment.postInfo.putString("like_count", "" + (likeCount + 1));
            parent.fragment.likeButton.setEnabled(false);
            parent.fragment.updateCounts(parent.fragment.postInfo);
        }
    }
}
