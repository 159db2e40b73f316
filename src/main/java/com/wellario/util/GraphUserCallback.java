/*
 * Receives fetchCurrentUser's result: the user and the request's error, if any.
 */
package com.wellario.util;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphUser;

public interface GraphUserCallback {
    void onCompleted(GraphUser user, FacebookRequestError error);
}
