package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Response;
import com.facebook.am;
import com.wellario.util.FacebookUtils;

class FeedPostCallback implements am {

    final FacebookPostFeedFragment fragment;

    FeedPostCallback(FacebookPostFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Response response) {

        if (response.a() != null) {
            fragment.hideProgress();
            FacebookUtils.
                    handleRequestError(fragment.j(), response.a());
        } else {

            final Activity host = fragment.j();
            if (host != null) {
                host.runOnUiThread(new FeedPostDoneRunnable(this));
            }
        }
    }
}
