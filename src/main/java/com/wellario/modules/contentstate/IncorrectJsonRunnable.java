/*
 * Shows a dialog on the owner's activity saying the JSON is incorrect and asking the user to check
 * it.
 */
package com.wellario.modules.contentstate;

import com.wellario.util.DialogUtils;

class IncorrectJsonRunnable implements Runnable {

    final ContentView owner;

    IncorrectJsonRunnable(ContentView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(owner.getActivity(), "Incorrect JSON.", "Please make sure your JSON is correct.");
    }
}
