/*
 * Sets the owner's containerView to GONE when run, so it is removed from layout rather than only
 * hidden.
 */
package com.wellario.modules.contentstate;

import android.view.View;

class HideErrorRunnable implements Runnable {

    final ContentView owner;

    HideErrorRunnable(ContentView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.containerView.setVisibility(View.GONE);
    }
}
