package com.wellario.modules.sharepoint;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.wellario.feedback.PickerView;
import com.wellario.seattleclouds.R;

/**
 * Asks a map picker for a place (result 1300: extras address, latitude, longitude). The app has no map picker of
 * its own; without one installed the user is told so.
 */
class LocationPickerClickListener implements View.OnClickListener {
    static final String ACTION_PICK_LOCATION = "com.wellario.action.PICK_LOCATION";
    final SharePointItemEditorView controller;
    final PickerView pickerView;

    LocationPickerClickListener(SharePointItemEditorView controller, PickerView pickerView) {
        this.controller = controller;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(View v) {
        controller.picker = pickerView;
        Intent intent = new Intent(ACTION_PICK_LOCATION)
                .putExtra("latitude", controller.location.getLatitude())
                .putExtra("longitude", controller.location.getLongitude());
        try {
            controller.host.startActivityForResult(intent, 1300);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(controller.getActivity(), R.string.sharepoint_editor_no_map_picker, Toast.LENGTH_SHORT).show();
        }
    }
}
