/*
 * Wraps the Facebook SDK's active Session with state checks, a sign-in handed to FacebookLogin, a
 * sign-out that also clears the stored token, an async request for the signed-in user, and an
 * error alert. Each method reads the session through getSession, so it acts on whatever session is
 * active at the time of the call.
 */
package com.wellario.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.wellario.standin.facebook.FacebookLogin;

/** Facebook SDK 3 session helpers; request callbacks arrive on the UI thread. */
public class FacebookUtils {

    public static Session getSession() {
        return Session.getActiveSession();
    }

    public static boolean isSessionOpen() {
        return isSessionOpen(getSession());
    }

    public static boolean isSessionOpen(Session session) {
        return session != null && session.isOpened();
    }

    public static void openActiveSession(Session.StatusCallback callback) {
        Session session = getSession();
        // Opens nothing itself: the callback runs at once with the current session and no
        // exception, using CLOSED as the state when there is no session.
        callback.call(session, session != null ? session.getState() : SessionState.CLOSED, null);
    }

    public static void signIn(Fragment fragment, Session.StatusCallback callback) {
        FacebookLogin.signIn(fragment.getActivity(), callback);
    }

    public static void signOut() {
        if (getSession() != null) {
            getSession().closeAndClearTokenInformation();
        }
    }

    public static void fetchCurrentUser(final GraphUserCallback callback) {
        Request.newMeRequest(getSession(), new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                // The response's error is passed through alongside the user for the callback to
                // check.
                callback.onCompleted(user, response.getError());
            }
        }).executeAsync();
    }

    public static void showError(final Activity activity, final FacebookRequestError error) {
        if (activity == null) {
            return;
        }
        // Posted to the UI thread, so this can be called from any thread; the empty title means
        // the alert has none.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showAlert(activity, "", error.getErrorMessage());
            }
        });
    }
}
