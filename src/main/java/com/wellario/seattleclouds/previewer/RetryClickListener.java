/*
 * Calls the fragment's retry only when connected(true) returns true, and otherwise does nothing on
 * click.
 */
package com.wellario.seattleclouds.previewer;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final PreviewerFragment owner;

    RetryClickListener(PreviewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.connected(true)) {
            owner.retry();
        }
    }
}
