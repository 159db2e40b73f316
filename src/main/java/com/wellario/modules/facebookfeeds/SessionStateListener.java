/*
 * Reacts to session state changes: once the session is open it fetches the current user and hands
 * the result to SignedInCallback. Other states are ignored.
 */
package com.wellario.modules.facebookfeeds;

import com.facebook.Session;
import com.facebook.SessionState;
import com.wellario.util.FacebookUtils;

class SessionStateListener implements Session.StatusCallback {

    final FacebookFeedsFragment owner;

    SessionStateListener(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (FacebookUtils.isSessionOpen(session)) {
            FacebookUtils.fetchCurrentUser(new SignedInCallback(this));
        }
    }
}
