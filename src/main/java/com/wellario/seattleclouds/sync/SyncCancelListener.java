/*
 * When the dialog it listens to is cancelled, sets the controller's cancelled flag and shows a
 * long "sync cancelled" toast using the controller's context.
 */
package com.wellario.seattleclouds.sync;

import android.content.DialogInterface;
import android.widget.Toast;

import com.wellario.seattleclouds.R;

class SyncCancelListener implements DialogInterface.OnCancelListener {

    final SyncController owner;

    SyncCancelListener(SyncController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.cancelled = true;
        Toast.makeText(owner.context, R.string.common_sync_cancelled, Toast.LENGTH_LONG).show();
    }
}
