package com.wellario.modules.sharepoint;

import android.widget.EditText;

import com.wellario.location.LocationHelper;

/** Puts the address found for a location into the location row. */
class AddressListener implements LocationHelper.AddressCallback {
    final SharePointItemEditorView controller;
    final EditText view;

    AddressListener(SharePointItemEditorView controller, EditText view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void onAddressFound(String address) {
        view.setText(address);
    }
}
