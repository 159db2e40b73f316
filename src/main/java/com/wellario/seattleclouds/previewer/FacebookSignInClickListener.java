/*
 * Forwards a tap on the Facebook button to the owning fragment's Facebook sign-in.
 */
package com.wellario.seattleclouds.previewer;

import android.view.View;

class FacebookSignInClickListener implements View.OnClickListener {

    final PreviewerFragment owner;

    FacebookSignInClickListener(PreviewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.signInWithFacebook();
    }
}
