/*
 * Opens the post's photo or video in another app when the post image is tapped. When no app can
 * handle the view intent, the tap does nothing.
 */
package com.wellario.modules.facebookfeeds;

import android.content.ActivityNotFoundException;
import android.view.View;

class OpenMediaClickListener implements View.OnClickListener {

    final FacebookFeedCommentsFragment fragment;

    OpenMediaClickListener(FacebookFeedCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        try {
            fragment.openMedia(fragment.postInfo);
        } catch (final ActivityNotFoundException anfe) {
            //no application found which can handle the VIEW intent
        }
    }
}
