/*
 * Sets the owner's containerView to GONE when run, so it is removed from layout rather than only
 * hidden.
 */
package com.wellario.modules.contentstate;

import android.view.View;

class HideSpinnerRunnable implements Runnable {

    final ContentView owner;

    HideSpinnerRunnable(ContentView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.containerView.setVisibility(View.GONE);
    }
}
