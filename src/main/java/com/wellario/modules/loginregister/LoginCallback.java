/*
 * Declares the onLoggedIn hook that LoginFragment stores via setCallback.
 */
package com.wellario.modules.loginregister;

public interface LoginCallback {
    void onLoggedIn();
}
