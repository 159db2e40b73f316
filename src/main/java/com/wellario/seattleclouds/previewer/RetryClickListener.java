package com.wellario.seattleclouds.previewer;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final PreviewerFragment owner;

    RetryClickListener(PreviewerFragment p) {
        owner = p;
    }

    @Override
    public void onClick(View v) {
        if (owner.connected(true)) {
            owner.retry();
        }
    }
}
