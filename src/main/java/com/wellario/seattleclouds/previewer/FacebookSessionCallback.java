/*
 * Reacts to Facebook session changes. Once the session is open, it shows the fragment's progress
 * indicator and starts an asynchronous request for the signed-in user, which MeRequestCallback
 * handles.
 */
package com.wellario.seattleclouds.previewer;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.wellario.util.FacebookUtils;

class FacebookSessionCallback implements Session.StatusCallback {

    final PreviewerFragment owner;

    FacebookSessionCallback(PreviewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Other states are ignored, and the exception argument is never read.
        if (FacebookUtils.isSessionOpen(session)) {
            owner.setProgressVisible(true);
            Request.newMeRequest(session, new MeRequestCallback(this)).executeAsync();
        }
    }
}
