/*
 * Calls submit on the fragment, the same call EditorActionListener makes for keyboard actions.
 */
package com.wellario.seattleclouds.previewer;

import android.view.View;

class SignInClickListener implements View.OnClickListener {

    final PreviewerFragment owner;

    SignInClickListener(PreviewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submit();
    }
}
