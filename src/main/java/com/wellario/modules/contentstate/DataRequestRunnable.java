/*
 * Defers a MediaPathUtil.load call for a URL and JSON payload captured at construction, passing
 * the owning ContentView's activity and the view itself.
 */
package com.wellario.modules.contentstate;

import com.wellario.mbfx.MediaPathUtil;

import org.json.JSONObject;

class DataRequestRunnable implements Runnable {

    final ContentView owner;
    final String url;
    final JSONObject data;

    DataRequestRunnable(ContentView owner, String url, JSONObject data) {
        this.owner = owner;
        this.url = url;
        this.data = data;
    }

    @Override
    public void run() {
        MediaPathUtil.load(url, data, owner.getActivity(), owner);
    }
}
