/*
 * Shows a dialog on the owner's activity saying the request timed out and asking the user to check
 * their connection.
 */
package com.wellario.modules.contentstate;

import com.wellario.util.DialogUtils;

class TimeoutRunnable implements Runnable {

    final ContentView owner;

    TimeoutRunnable(ContentView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(owner.getActivity(), "Request timeout.", "Please make sure you have connection to Internet.");
    }
}
