package com.wellario.modules.sharepoint;

import android.location.Location;
import android.widget.EditText;

import com.wellario.location.LocationTracker;

/** Hands a location fix to the editor, which stops tracking and looks up the address. */
class LocationTrackerListener implements LocationTracker.Listener {
    final SharePointItemEditorView controller;
    final boolean repeat;
    final EditText view;

    LocationTrackerListener(SharePointItemEditorView controller, boolean repeat, EditText view) {
        this.controller = controller;
        this.repeat = repeat;
        this.view = view;
    }

    @Override
    public void onLocationChanged(Location location) {
        controller.applyLocation(view, location);
    }
}
