/*
 * Click handler that passes every click on to the editor's deleteItem method, with no checks or
 * confirmation of its own.
 */
package com.wellario.modules.sharepoint;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final SharePointItemEditorView controller;


    DeleteClickListener(SharePointItemEditorView sharePointItemEditorView) {
        controller = sharePointItemEditorView;
    }


    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        controller.deleteItem();
    }
}
