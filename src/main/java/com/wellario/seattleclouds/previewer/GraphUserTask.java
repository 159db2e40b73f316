/*
 * Builds the Facebook sign-in query from the first user's URL-encoded id, name and email, then
 * runs the fragment's blocking signIn off the main thread.
 */
package com.wellario.seattleclouds.previewer;

import android.net.Uri;
import android.os.AsyncTask;

import com.facebook.model.GraphUser;

/** Signs the Facebook user in to the previewer at the server. */
class GraphUserTask extends AsyncTask<GraphUser, Void, Void> {

    final PreviewerFragment owner;

    GraphUserTask(PreviewerFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(GraphUser... users) {
        // A user with no email property sends the literal text "null", from String.valueOf.
        owner.signIn("previewer/facebook?id=" + Uri.encode(users[0].getId()) + "&name=" + Uri.encode(users[0].getName())
                + "&email=" + Uri.encode(String.valueOf(users[0].getProperty("email"))));
        return null;
    }
}
