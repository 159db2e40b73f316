/*
 * Signs a user in off the UI thread. doInBackground turns the e-mail and the password, after
 * PasswordHasher.md5Hex, into form fields, and post sends them and parses the JSON reply.
 * onPostExecute then runs on the UI thread and either calls the fragment's callback or shows a
 * toast. The task keeps the fragment it was made for and checks that fragment's activity before it
 * touches any UI.
 */
package com.wellario.modules.loginregister;

import android.os.AsyncTask;
import android.widget.Toast;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.R;
import com.wellario.util.StreamUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Checks the e-mail and password with the sign-in service at App.serverName; on success the host's LoginCallback runs. */
class LoginTask extends AsyncTask<String, Void, JSONObject> {
    final LoginFragment loginFragment;

    LoginTask(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    protected JSONObject doInBackground(String... credentials) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // credentials[0] is the e-mail and credentials[1] the plain password; with fewer than two
        // arguments this throws ArrayIndexOutOfBoundsException.
        params.put("email", credentials[0]);
        params.put("password", PasswordHasher.md5Hex(credentials[1]));
        return post("login", params);
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        // getActivity() is null once the fragment is detached, and the reply is then dropped.
        if (loginFragment.getActivity() == null) {
            return;
        }
        // Null means post hit an IO or JSON error. A reply without "success" set to true counts as
        // a failed login, because optBoolean defaults to false.
        if (reply == null) {
            Toast.makeText(loginFragment.getActivity(), R.string.login_register_network_error, Toast.LENGTH_LONG).show();
        } else if (reply.optBoolean("success")) {
            if (loginFragment.callback != null) loginFragment.callback.onLoggedIn();
        } else {
            Toast.makeText(loginFragment.getActivity(), R.string.login_register_login_failed, Toast.LENGTH_LONG).show();
        }
    }

    /** POSTs the fields as a form to the service at App.serverName; its JSON reply {"success", "message"}, or null when unreachable. */
    static JSONObject post(String path, Map<String, Object> fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("https://" + App.serverName + "/" + path).openConnection();
            // setDoOutput makes the request a POST, with the form as its body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            return new JSONObject(StreamUtil.readAsString(connection.getInputStream()));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
