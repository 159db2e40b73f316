/*
 * Finishes sign-in after the current user is fetched. It shows a toast with the user's name, hides
 * the empty text and displays the name, then starts loading the feeds and the page settings before
 * notifying the fragment. On error it shows the error and changes nothing else.
 */
package com.wellario.modules.facebookfeeds;

import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphUser;
import com.wellario.seattleclouds.R;
import com.wellario.util.FacebookUtils;
import com.wellario.util.GraphUserCallback;

class SignedInCallback implements GraphUserCallback {

    final SessionStateListener owner;

    SignedInCallback(SessionStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(GraphUser user, FacebookRequestError error) {
        if (error != null) {
            FacebookUtils.showError(owner.owner.getActivity(), error);
        } else {

            String name = user.getName();
            Toast.makeText(owner.owner.activity, owner.owner.activity.getString(R.string.facebook_feeds_signed_in_as, name), Toast.LENGTH_LONG).show();
            owner.owner.emptyText.setVisibility(View.GONE);
            owner.owner.currentUserName.setText(name);
            owner.owner.loadFeeds();
            owner.owner.loadPageSettings(owner.owner.pageKey);
            owner.owner.onSignedIn();
        }
    }
}
