/*
 * Receives the outcome of the lookup-list load started by FieldLookupClickListener and reports it
 * back to that listener's editor. Every outcome first hides the editor's loading view. A timeout
 * or an error shows an alert, while loaded items are stored on the lookup field before the editor
 * rebuilds its choices and fills the picker.
 */
package com.wellario.modules.sharepoint;

import android.view.View;

import com.wellario.seattleclouds.R;
import com.wellario.util.DialogUtils;

import java.util.ArrayList;

class FieldLookupCallback implements LookupCallback {
    final FieldLookupClickListener parent;
    FieldLookupCallback(FieldLookupClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTimeout() {
        parent.owner.loadingView.setVisibility(View.GONE);
        DialogUtils.showAlert(parent.owner.getActivity(), parent.owner.getActivity().getResources().getString(R.string.error), "Time Out");
    }

    @Override
    public void onError(String message) {
        parent.owner.loadingView.setVisibility(View.GONE);
        DialogUtils.showAlert(parent.owner.getActivity(), parent.owner.getActivity().getResources().getString(R.string.error), message);
    }

    @Override
    public void onItemsLoaded(ArrayList result, String method) {
        parent.owner.loadingView.setVisibility(View.GONE);

        // Each element is cast to SPListItem, so the loader has to return only list items; they
        // are appended to any the field already holds.
        for (int i = 0; i < result.size(); i++)
            parent.spField.lookupItems.add((SPListItem) result.get(i));

        parent.owner.loadLookupChoices(parent.spField, parent.field);
        parent.owner.populateChoices(parent.field, parent.multiple);
    }
}
