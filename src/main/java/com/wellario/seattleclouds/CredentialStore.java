/*
 * Stores a user and password per host in the private "credentials" preferences, under the keys
 * host.user and host.password; apply writes them asynchronously.
 */
package com.wellario.seattleclouds;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps server sign-ins per host. */
public class CredentialStore {

    private static SharedPreferences preferences() {
        return App.instance().getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public static void saveCredentials(String user, String password, String host) {
        preferences().edit().putString(host + ".user", user).putString(host + ".password", password).apply();
    }

    /** The user and password kept for the host, or null. */
    public static String[] getCredentials(String host) {
        String user = preferences().getString(host + ".user", null);
        // The user key alone decides whether credentials exist; a missing password then reads as
        // empty.
        return user == null ? null : new String[] { user, preferences().getString(host + ".password", "") };
    }
}
