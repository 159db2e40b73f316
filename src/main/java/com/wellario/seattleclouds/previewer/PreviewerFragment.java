/*
 * Drives the previewer sign-in screen: taps go through small listener classes that call submit,
 * signInWithFacebook or retry. Each sign-in is a query string kept in lastQuery, so Retry resends
 * whichever kind ran last. retry shows progress and calls signIn on a new thread. signIn fetches
 * the server's JSON reply and toasts its message; then, on the UI thread, it hides progress, shows
 * Retry only when the server could not be reached, and starts a sync on success.
 */
package com.wellario.seattleclouds.previewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.sync.SyncController;
import com.wellario.util.FacebookUtils;
import com.wellario.util.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** The previewer's sign-in (account and password, or Facebook) at the server App.serverName; once signed in, the app is synchronised. */
public class PreviewerFragment extends Fragment {

    View switcherView;
    View contentView;
    EditText usernameField;
    EditText passwordField;
    View retryView;
    /**
     * Set both by submit and by signIn itself, so a Facebook sign-in that enters through signIn
     * directly is also the one Retry repeats.
     */
    String lastQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.previewer_fragment, container, false);
        switcherView = view.findViewById(R.id.previewer_switcher);
        contentView = view.findViewById(R.id.previewer_content);
        usernameField = (EditText) view.findViewById(R.id.previewer_username);
        passwordField = (EditText) view.findViewById(R.id.previewer_password);
        passwordField.setOnEditorActionListener(new EditorActionListener(this));
        view.findViewById(R.id.previewer_login).setOnClickListener(new SignInClickListener(this));
        view.findViewById(R.id.previewer_facebook).setOnClickListener(new FacebookSignInClickListener(this));
        retryView = view.findViewById(R.id.previewer_retry);
        retryView.setOnClickListener(new RetryClickListener(this));
        view.findViewById(R.id.previewer_forgot_password).setOnClickListener(new RetainFragmentClickListener(this));
        view.findViewById(R.id.previewer_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PreviewerAboutActivity.class));
            }
        });
        return view;
    }

    void submit() {
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // The username is trimmed but the password is not, so a password made only of spaces
        // counts as filled in.
        if (username.length() == 0 || password.length() == 0) {
            Toast.makeText(getActivity(), R.string.previewer_fill_in_both_fields, Toast.LENGTH_SHORT).show();
        } else if (connected(true)) {
            lastQuery = "previewer/login?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
            retry();
        }
    }

    void signInWithFacebook() {
        FacebookUtils.signIn(this, new FacebookSessionCallback(this));
    }

    boolean connected(boolean showError) {
        boolean connected = !App.isOffline(getActivity());
        if (!connected && showError) {
            Toast.makeText(getActivity(), R.string.previewer_no_connection, Toast.LENGTH_LONG).show();
        }
        return connected;
    }

    /** Repeats the last sign-in (password or Facebook) on a worker thread. */
    void retry() {
        setProgressVisible(true);
        // Copied to a final local, so the thread sends the query as it was when retry ran, even if
        // lastQuery changes meanwhile.
        final String query = lastQuery;
        new Thread(new Runnable() {
            @Override
            public void run() {
                signIn(query);
            }
        }).start();
    }

    /** Worker thread: signs in with the query at the server and shows its answer; offline, Retry shows. */
    void signIn(String query) {
        lastQuery = query;
        JSONObject reply = null;
        try {
            // Any read or parse failure, including a reply that is not JSON, leaves reply null and
            // is treated as unreachable.
            reply = new JSONObject(HTTPUtil.downloadString("https://" + App.serverName + "/" + query));
        } catch (IOException | JSONException e) {
            // reply stays null: the server can't be reached
        }
        final Activity activity = getActivity();
        // The fragment may have been detached while the request ran; with no activity to report
        // to, the result is dropped.
        if (activity == null) {
            return;
        }
        final boolean unreachable = reply == null;
        // A reply without a true "success" flag counts as a failed sign-in, but its message is
        // still shown.
        final boolean signedIn = reply != null && reply.optBoolean("success");
        // showMessage posts its own toast to the UI thread, so calling it from this worker thread
        // is allowed.
        showMessage(unreachable ? activity.getString(R.string.previewer_no_connection) : reply.optString("message"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgressVisible(false);
                retryView.setVisibility(unreachable ? View.VISIBLE : View.GONE);
                if (signedIn) {
                    new SyncController(activity).execute();
                }
            }
        });
    }

    void showMessage(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ToastRunnable(this, message));
        }
    }

    void setProgressVisible(boolean visible) {
        // Hides the keyboard before swapping the form for the progress view; the reverse swap is
        // done by HideSwitcherRunnable.
        if (visible) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            switcherView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            new HideSwitcherRunnable(this).run();
        }
    }
}
