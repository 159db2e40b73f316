package com.wellario.modules.facebookfeeds;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.bm;
import com.wellario.util.FacebookUtils;

class SessionStateListener implements bm {

    final FacebookFeedsFragment owner;

    SessionStateListener(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Session session, SessionState state, Exception exception) {
        if (FacebookUtils.isSessionOpened(session)) {
            FacebookUtils.fetchCurrentUser(new SignedInCallback(this));
        }
    }
}
