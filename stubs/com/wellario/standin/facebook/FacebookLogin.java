// Stand-in for Facebook Login (the SDK's LoginActivity / login dialog): no UI, it opens the active SDK Session
// with a token that the Graph stand-in (GraphServer) knows. Token and permissions: system properties, else defaults.
package com.wellario.standin.facebook;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import java.util.Arrays;

public class FacebookLogin {

    public static final String TOKEN_PROPERTY = "facebook.standin.token";
    public static final String PERMISSIONS_PROPERTY = "facebook.standin.permissions";

    public static void signIn(Context context, Session.StatusCallback callback) {
        String token = System.getProperty(TOKEN_PROPERTY, "standin-token");
        String permissions = System.getProperty(PERMISSIONS_PROPERTY, "public_profile,publish_actions");
        Session session = new Session.Builder(context).build();
        Session.setActiveSession(session);
        session.open(AccessToken.createFromExistingAccessToken(token, null, null, AccessTokenSource.TEST_USER,
                Arrays.asList(permissions.split(","))), callback);
    }
}
