/*
 * Handles the outcome of a save request made for the editor. Both the error path and the success
 * path first dismiss the progress dialog. An error shows an alert; success shows doneMessage as a
 * toast and closes the host fragment. A timeout becomes an error carrying the client's timeout
 * message. Subclasses change doneMessage in their constructor or override onItemsLoaded to carry
 * on with further steps.
 */
package com.wellario.modules.sharepoint;

import android.widget.Toast;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.R;
import com.wellario.util.DialogUtils;

import java.util.ArrayList;

/** Outcome of UpdateListItems: on success (an empty result) the form closes, otherwise the error is shown. */
class SaveResultHandler implements LookupCallback {
    final SharePointItemEditorView controller;
    /**
     * This is the default message; DeleteResultHandler replaces it in its constructor.
     */
    int doneMessage = R.string.sharepoint_editor_saved;

    SaveResultHandler(SharePointItemEditorView controller) {
        this.controller = controller;
    }

    @Override
    public void onTimeout() {
        onError(controller.getActivity().getString(R.string.sharepoint_client_message_time_out));
    }

    @Override
    public void onError(String message) {
        controller.dismissProgressDialog();
        DialogUtils.showAlert(controller.getActivity(), R.string.error, message);
    }

    @Override
    public void onItemsLoaded(ArrayList result, String method) {
        controller.dismissProgressDialog();
        Toast.makeText(controller.getActivity(), doneMessage, Toast.LENGTH_SHORT).show();
        App.closeFragment(controller.host);
    }
}
