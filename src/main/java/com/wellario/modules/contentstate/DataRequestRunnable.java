package com.wellario.modules.contentstate;

import com.wellario.mbfx.MediaPathUtil;

import org.json.JSONObject;

class DataRequestRunnable implements Runnable {

    final ContentView owner;
    final String key;
    final JSONObject data;

    DataRequestRunnable(ContentView owner, String key, JSONObject data) {
        this.owner = owner;
        this.key = key;
        this.data = data;
    }

    @Override
    public void run() {
        MediaPathUtil.load(key, data, owner.getActivity(), owner);
    }
}
