/*
 * Receives the answer from the login dialog shown by SharePointLoadTask and updates that task's
 * fragment. A login stores the credentials in the client config and reloads, while a cancel shows
 * the empty view.
 */
package com.wellario.modules.sharepoint;

import android.view.View;

import com.wellario.util.LoginDialogListener;

class LoginCallback implements LoginDialogListener {

    final SharePointLoadTask task;


    LoginCallback( SharePointLoadTask sharePointLoadTask ) {
        task = sharePointLoadTask;
    }


    @Override
    public void onLogin(String userName, String password) {
        task.fragment.emptyView.setVisibility(View.GONE);
        task.fragment.loadingView.setVisibility(View.VISIBLE);


        // Save the credentials to the config
        SharePointClient.getInstance().config.setUsername(userName);
        SharePointClient.getInstance().config.setPassword(password);
        // The same values are both stored in the config above and passed directly to the reload.
        task.fragment.loadWithCredentials(userName, password);
    }

    @Override
    public void onCancel() {
        // The user cancelled the login.
        task.fragment.emptyView.setVisibility(View.VISIBLE);
        task.fragment.loadingView.setVisibility(View.GONE);
    }

}
