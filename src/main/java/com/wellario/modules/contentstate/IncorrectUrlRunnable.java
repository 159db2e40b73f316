/*
 * Shows a dialog on the owner's activity saying the URL is incorrect and asking the user to check
 * it.
 */
package com.wellario.modules.contentstate;

import com.wellario.util.DialogUtils;

class IncorrectUrlRunnable implements Runnable {

    final ContentView owner;

    IncorrectUrlRunnable(ContentView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(owner.getActivity(), "Incorrect URL.", "Please make sure your URL is correct.");
    }
}
