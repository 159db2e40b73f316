package com.wellario.modules.sharepoint;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final SharePointItemEditorView owner;

    RefreshClickListener(SharePointItemEditorView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitItem();
    }
}
