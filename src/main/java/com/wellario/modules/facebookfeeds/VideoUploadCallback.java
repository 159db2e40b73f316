package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Response;
import com.facebook.am;
import com.wellario.util.FacebookUtils;

import java.io.File;

class VideoUploadCallback implements am {

    final FacebookPostFeedFragment fragment;

    final File file;

    VideoUploadCallback(FacebookPostFeedFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void a(Response response) {

        if (response.a() != null) {
            fragment.hideProgress();
            FacebookUtils.
                    handleRequestError(fragment.j(), response.a());
        } else {
            file.delete();
            final Activity host = fragment.j();
            if (host != null) {
                host.runOnUiThread(new VideoUploadDoneRunnable(this));
            }
        }
    }
}
