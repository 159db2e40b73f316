/*
 * Ends the Facebook sign-in path started by FacebookSessionCallback and reaches the previewer
 * fragment through that callback's owner. A successful user lookup goes to GraphUserTask, and an
 * error is shown to the user.
 */
package com.wellario.seattleclouds.previewer;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.wellario.util.FacebookUtils;

class MeRequestCallback implements Request.GraphUserCallback {

    final FacebookSessionCallback owner;

    MeRequestCallback(FacebookSessionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(GraphUser graphUser, final Response response){

        if (response.getError() == null) {
            new GraphUserTask(owner.owner).execute(graphUser);
        } else {
            FacebookUtils.showError(owner.owner.getActivity(), response.getError());
            // Only the error branch hides the progress indicator here.
            owner.owner.setProgressVisible(false);
        }
    }
}
