/*
 * Picks the page the about screen shows and stores it in the activity's aboutUrl field. It builds
 * a remote help URL from the server name, an optional host directory and the device platform, uses
 * the bundled asset when offline or unreachable, then posts AboutUrlApplier to the UI thread.
 */
package com.wellario.seattleclouds.previewer;

import com.wellario.seattleclouds.App;
import com.wellario.util.AppUtils;
import com.wellario.util.HTTPUtil;

class AboutUrlResolver implements Runnable {

    final PreviewerAboutActivity activity;

    AboutUrlResolver(PreviewerAboutActivity activity) {
        this.activity = activity;
    }

    public void run() {

        // An empty host name adds no segment; host "x" gives "hosts/x/".
        final String hostDirPathStr = (!App.hostName.equals("")) ? "hosts/" + App.hostName + "/" : "";
        final String devicePlatformStr = AppUtils.isKindle() ? "kindle" : "android";

        activity.aboutUrl = "https://" + App.serverName + "/" + hostDirPathStr + "devicehelp" + devicePlatformStr + ".html";
        // Fall back to the bundled page when offline or the remote page is unavailable
        if (App.isOffline(activity) || !HTTPUtil.isUrlAvailable(activity.aboutUrl))
            activity.aboutUrl = "file:///android_asset/SC/About.html";

        activity.runOnUiThread(new AboutUrlApplier(this));
    }
}
