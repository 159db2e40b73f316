/*
 * Posts the registration map with LoginTask.post on a background thread and handles the JSON reply
 * on the UI thread.
 */
package com.wellario.modules.loginregister;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.wellario.seattleclouds.R;

import org.json.JSONObject;

import java.util.HashMap;

/** Sends the registration to the service at App.serverName, shows its answer and closes the page on success. */
class RegisterTask extends AsyncTask<HashMap, Void, JSONObject> {
    final RegisterFragment registerFragment;

    RegisterTask(RegisterFragment registerFragment) {
        this.registerFragment = registerFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected JSONObject doInBackground(HashMap... postParams) {
        // Only the first map passed to execute is sent.
        return LoginTask.post("register", postParams[0]);
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        Activity activity = registerFragment.getActivity();
        // Shows nothing once the fragment is detached.
        if (activity == null) {
            return;
        }
        // A null reply counts as a network error. Otherwise the server's message is shown, and the
        // activity finishes only when "success" is true; a missing field counts as false.
        if (reply == null) {
            Toast.makeText(activity, R.string.login_register_network_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, reply.optString("message"), Toast.LENGTH_LONG).show();
            if (reply.optBoolean("success")) activity.finish();
        }
    }
}
