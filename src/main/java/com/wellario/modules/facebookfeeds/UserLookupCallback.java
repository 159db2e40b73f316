/*
 * After a successful user lookup, builds the fragment's picture request for that user's id and
 * runs it asynchronously; on error it shows the error and makes no request.
 */
package com.wellario.modules.facebookfeeds;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphUser;
import com.wellario.util.FacebookUtils;
import com.wellario.util.GraphUserCallback;

class UserLookupCallback implements GraphUserCallback {

    final FacebookFeedsFragment owner;

    UserLookupCallback(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(GraphUser user, FacebookRequestError error) {
        if (error != null) {
            FacebookUtils.showError(owner.getActivity(), error);
        } else {
            owner.buildPictureRequest(user.getId()).executeAsync();
        }
    }
}
