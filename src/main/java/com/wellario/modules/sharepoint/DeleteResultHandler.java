package com.wellario.modules.sharepoint;

import com.wellario.seattleclouds.R;

/** Outcome of the delete: the same as a save, with its own message. */
class DeleteResultHandler extends SaveResultHandler {

    DeleteResultHandler(SharePointItemEditorView controller) {
        super(controller);
        doneMessage = R.string.sharepoint_editor_deleted;
    }
}
