package com.wellario.seattleclouds.previewer;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PreviewerFragment owner;

    BackClickListener(PreviewerFragment p) {
        owner = p;
    }

    @Override
    public void onClick(View v) {
        owner.submit();
    }
}
