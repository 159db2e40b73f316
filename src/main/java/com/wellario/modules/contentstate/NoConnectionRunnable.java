/*
 * Shows a dialog on the owner's activity saying data could not be reached and asking the user to
 * check their Internet connection.
 */
package com.wellario.modules.contentstate;

import com.wellario.util.DialogUtils;

class NoConnectionRunnable implements Runnable {

    final ContentView owner;

    NoConnectionRunnable(ContentView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(owner.getActivity(), "Unable to access data.", "Please make sure you have connection to Internet.");
    }
}
