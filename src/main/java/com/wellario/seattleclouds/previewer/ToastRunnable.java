/*
 * Shows a long toast with a fixed message for the previewer fragment.
 */
package com.wellario.seattleclouds.previewer;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final PreviewerFragment owner;
    final String message;

    ToastRunnable(PreviewerFragment owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // getActivity returns null once the fragment is detached, so the toast is skipped then.
        if (owner.getActivity() != null) {
            Toast.makeText(owner.getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
