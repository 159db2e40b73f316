/*
 * Hides the fragment's switcher view and shows its content view, but only when the switcher exists
 * and is visible, so a repeat run does nothing.
 */
package com.wellario.seattleclouds.previewer;

import android.view.View;

class HideSwitcherRunnable implements Runnable {

    final PreviewerFragment owner;

    HideSwitcherRunnable(PreviewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.switcherView != null && owner.switcherView.getVisibility() == View.VISIBLE) {
            owner.switcherView.setVisibility(View.GONE);
            owner.contentView.setVisibility(View.VISIBLE);
        }
    }
}
