/*
 * Opens the media chooser when the thumbnail is tapped, by passing the tap straight to the
 * fragment's showMediaChooser.
 */
package com.wellario.modules.facebookfeeds;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

    final FacebookPostFeedFragment fragment;

    ImageClickListener(FacebookPostFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showMediaChooser();
    }
}
