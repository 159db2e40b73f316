/*
 * Forwards a click on the submit control to the item editor's submitItem.
 */
package com.wellario.modules.sharepoint;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final SharePointItemEditorView owner;

    SubmitClickListener(SharePointItemEditorView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitItem();
    }
}
