/*
 * Background task that checks SharePoint access with Basic authentication and reports to a
 * SharePointFragment. doInBackground takes a user name and password, requests the site's
 * Lists.asmx service and returns the result or the marker "401 - UNAUTHORIZED". onPostExecute then
 * calls the fragment's success handler, opens a login dialog whose LoginCallback reloads with new
 * credentials, or shows a load error.
 */
package com.wellario.modules.sharepoint;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.wellario.seattleclouds.CredentialStore;
import com.wellario.seattleclouds.R;
import com.wellario.util.DialogUtils;
import com.wellario.util.HTTPUtil;
import com.wellario.util.StringUtil;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

class SharePointLoadTask extends AsyncTask<String, Integer, String> {

    final SharePointFragment fragment;

    SharePointLoadTask( SharePointFragment sharePointFragment ) {
        super();

        fragment = sharePointFragment;
    }


    protected String fetchData(String... params) {

        String data = null;

        try {
            // With fewer than two parameters data stays null, which handleResult reports as a load
            // error.
            if( params != null && params.length >= 2 ) {

                String userName = params[0];
                String password = params[1];

                if( !StringUtil.isEmpty( userName ) && !StringUtil.isEmpty( password ) ) {

                    String credentials = userName + ":" + password;
                    // Builds the Basic header from "user:password"; NO_WRAP keeps the Base64 text
                    // on a single line, as a header value needs. getBytes uses the platform
                    // default charset.
                    String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);


                    Map<String, String> inputHeaders = new HashMap<String, String>();
                    inputHeaders.put("Authorization", basicAuth);

                    URI uri = SharePointClient.getInstance().config.getSiteUri();

                    String url = uri.toString();


                    // A path containing a dot is taken as a file address; otherwise the service
                    // path is appended, e.g. /sites/team becomes /sites/team/_vti_bin/Lists.asmx,
                    // with the slash added only when missing.
                    if( uri.getPath() == null || uri.getPath().contains(".") ){
                        // The URL already points to a file; it is used as it is.

                    }
                    else {
                        String slash = "";

                        if( !url.endsWith("/") ) {
                            slash = "/";
                        }

                        url = url + slash + "_vti_bin/Lists.asmx";
                    }

                    data = HTTPUtil.request(url, inputHeaders, true);

                    // Reached only if the request did not throw, so credentials are saved for the
                    // host only after a successful request.
                    CredentialStore.saveCredentials(userName, password, uri.getHost());
                }
                else {
                    // An empty user name or password skips the request and leads straight to the
                    // login dialog.
                    data = "401 - UNAUTHORIZED";
                }
            }
        }
        catch (IOException ex) {
            // Rejected credentials arrive as an IOException with exactly this message; any other
            // IO error leaves data null and ends in the generic error dialog.
            if( "401 - UNAUTHORIZED".equals( ex.getMessage() ) ) {
                // Display the Basic Credential Authentication Dialog

                data = "401 - UNAUTHORIZED";
            }
            else {
                Log.e(fragment.logTag, String.valueOf(ex) );
            }

        }
        catch (IllegalArgumentException e) {
            Log.e(fragment.logTag, e.getMessage() );
            return null;
        }
        catch (IllegalStateException e) {
            Log.e(fragment.logTag, e.getMessage() );
            return null;
        }

        return data;
    }

    protected void handleResult(String result) {

        // A null or empty result means the request failed for a reason other than authorization.
        if (!StringUtil.isEmpty(result)) {
            if (result.equals("401 - UNAUTHORIZED")) {
                fragment.handleUnauthorized();

                fragment.emptyView.setVisibility(View.GONE);
                fragment.loadingView.setVisibility(View.GONE);


                try {
                    // LoginCallback gets this task so it can reach the fragment once the user
                    // answers.
                    DialogUtils.showLoginDialog( fragment.getActivity(),
                            fragment.getResources().getString(R.string.error),
                            fragment.context.getString(R.string.sharepoint_client_message_you_must_login_to_area) + " " + SharePointClient.getInstance().config.getSiteUri().getHost(), true, fragment.getResources().getString(R.string.OK), new LoginCallback(this));

                }
                catch( Resources.NotFoundException e ){
                    Log.e(fragment.logTag, e.getMessage() );
                }


            }
            else {
                fragment.handleLoadSuccess();
            }

        }
        else {
            DialogUtils.showMessage( fragment.getActivity(), R.string.error, fragment.context.getString( R.string.sharepoint_client_message_could_not_load_url));
        }


    }

    @Override
    protected String doInBackground(String... params) {
        return fetchData(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

}
