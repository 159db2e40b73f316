/*
 * Handles the result of a video POST. An error hides the progress dialog and shows the Graph
 * error. Success deletes the uploaded file when it lies under the media storage path, then closes
 * the fragment on the UI thread.
 */
package com.wellario.modules.facebookfeeds;

import android.app.Activity;

import com.facebook.Response;
import com.facebook.Request;
import com.wellario.seattleclouds.App;
import com.wellario.util.FacebookUtils;

import java.io.File;

class VideoUploadCallback implements Request.Callback {

    final FacebookPostFeedFragment fragment;

    final File file;

    VideoUploadCallback(FacebookPostFeedFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onCompleted(Response response) {

        if (response.getError() != null) {
            fragment.hideProgress();
            FacebookUtils.
                    showError(fragment.getActivity(), response.getError());
        } else {
            // Only camera captures, which get their paths from MediaFiles.createMediaFile, are
            // under this path, so gallery videos are never deleted.
            if (file.getAbsolutePath().startsWith(App.getMediaStoragePath()))
                file.delete();
            final Activity host = fragment.getActivity();
            if (host != null) {
                host.runOnUiThread(new VideoUploadDoneRunnable(this));
            }
        }
    }
}
