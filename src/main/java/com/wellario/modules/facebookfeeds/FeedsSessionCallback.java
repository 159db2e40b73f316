/*
 * Reacts to Facebook session changes. When FacebookUtils reports the session open, it fetches the
 * current user and passes the answer to a UserLookupCallback for the owning fragment; other states
 * are ignored.
 */
package com.wellario.modules.facebookfeeds;

import com.facebook.Session;
import com.facebook.SessionState;
import com.wellario.util.FacebookUtils;

class FeedsSessionCallback implements Session.StatusCallback {

    final FacebookFeedsFragment owner;

    FeedsSessionCallback(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (FacebookUtils.isSessionOpen(session)) {
            FacebookUtils.fetchCurrentUser(new UserLookupCallback(owner));
        }
    }
}
