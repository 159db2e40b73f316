package com.wellario.seattleclouds.previewer;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final PreviewerFragment owner;

    ActionClickListener(PreviewerFragment p) {
        owner = p;
    }

    @Override
    public void onClick(View v) {
        owner.performAction();
    }
}
