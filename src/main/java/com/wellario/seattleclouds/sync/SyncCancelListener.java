package com.wellario.seattleclouds.sync;

import android.content.DialogInterface;
import android.widget.Toast;

import com.wellario.seattleclouds.R;

class SyncCancelListener implements DialogInterface.OnCancelListener {

    final SyncController owner;

    SyncCancelListener(SyncController sC) {
        owner = sC;
    }

    @Override
    public void onCancel(DialogInterface di) {
        owner.cancelled = true;
        Toast.makeText(owner.context, R.string.common_sync_cancelled, Toast.LENGTH_LONG).show();
    }
}
