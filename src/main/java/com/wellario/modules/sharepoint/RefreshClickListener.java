package com.wellario.modules.sharepoint;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final SharePointEditFragment owner;

    RefreshClickListener(SharePointEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitItem();
    }
}
