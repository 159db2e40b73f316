package com.wellario.modules.sharepoint;

import java.util.ArrayList;

/** Outcome of one picture upload (CopyIntoItems): the next picture or the save follows; errors end the submit. */
class ImageUploadHandler extends SaveResultHandler {
    final String fieldId;

    ImageUploadHandler(SharePointItemEditorView controller, String fieldId) {
        super(controller);
        this.fieldId = fieldId;
    }

    @Override
    public void onItemsLoaded(ArrayList result, String method) {
        // result is [ErrorCode, DestinationUrl]; the item's attribute already holds that URL
        controller.uploadImagesAndSave();
    }
}
