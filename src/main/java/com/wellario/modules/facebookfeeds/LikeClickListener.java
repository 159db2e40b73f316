/*
 * On a tap of the like button, likes the post whose id is held in postInfo. The count then changes
 * through LikeCountUpdateRunnable.
 */
package com.wellario.modules.facebookfeeds;

import android.view.View;

class LikeClickListener implements View.OnClickListener {

    final FacebookFeedCommentsFragment fragment;

    LikeClickListener(FacebookFeedCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.postLike(fragment.postInfo.getString("id"));
    }
}
