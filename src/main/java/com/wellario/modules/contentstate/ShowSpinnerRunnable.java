/*
 * Sets the owner's containerView to VISIBLE when run, undoing the GONE state set by the hide
 * runnables.
 */
package com.wellario.modules.contentstate;

import android.view.View;

class ShowSpinnerRunnable implements Runnable {

    final ContentView owner;

    ShowSpinnerRunnable(ContentView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.containerView.setVisibility(View.VISIBLE);
    }
}
