/*
 * Treats every editor action from a text field as a submit on the previewer fragment, whatever its
 * action id or key event.
 */
package com.wellario.seattleclouds.previewer;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    final PreviewerFragment owner;

    EditorActionListener(PreviewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        owner.submit();
        // Returning true marks the action as handled.
        return true;
    }
}
