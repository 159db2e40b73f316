/*
 * Receives the result of an item lookup and updates the owning fragment. The loading view is
 * hidden first on every path, and the callback then shows an alert, a login prompt or the loaded
 * data. For a non-empty result the client's config decides the display: domain "item", "file" or
 * "edit" with a path treats the first result as a single SPListItem, and any other case shows all
 * results as a list. refreshViews runs after every loaded result, including an empty one.
 */
package com.wellario.modules.sharepoint;

import android.util.Log;
import android.view.View;

import com.wellario.seattleclouds.R;
import com.wellario.util.DialogUtils;
import com.wellario.util.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

class SharePointFragmentCallback implements LookupCallback {
    final SharePointFragment fragment;

    SharePointFragmentCallback(SharePointFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeout() {
        fragment.loadingView.setVisibility(View.GONE);
        DialogUtils.showAlert(fragment.getActivity(), "", fragment.context.getString(R.string.sharepoint_client_message_time_out));
    }

    @Override
    public void onError(final String errorMessage) {
        fragment.loadingView.setVisibility(View.GONE);
        // Only this exact text opens the login prompt. SharePointRequestTask produces it when
        // neither credentials nor stored auth headers are available, and any other message is
        // shown as an error alert.
        if(errorMessage.equals("401 - UNAUTHORIZED"))
            fragment.showAuthenticationAlertDialog("", "");
        else
            DialogUtils.showAlert(fragment.getActivity(), fragment.context.getString(R.string.error), errorMessage);
    }

    @Override
    public void onItemsLoaded(ArrayList results, String method) {
        fragment.loadingView.setVisibility(View.GONE);

        if ( results != null && results.size() > 0 ) {
            SharePointClient client = SharePointClient.getInstance();

            // The domain checks run in order "item", "file", "edit", and "edit" also needs a
            // non-empty host. A matching domain with an empty path falls through to showItems.
            if (client.config.getDomain().equalsIgnoreCase("item") && !StringUtil.isEmpty(client.config.getPath())) {
                fragment.itemView.setVisibility(View.VISIBLE);
                fragment.item = (SPListItem)results.get(0);
                fragment.refreshView();
            }
            else
            if (client.config.getDomain().equalsIgnoreCase("file") && !StringUtil.isEmpty(client.config.getPath())) {
                fragment.item = (SPListItem)results.get(0);
                try {
                    URI uri = new URI(client.config.getSiteUri().getScheme() + "://" + client.config.getSiteUri().getHost() + "/" + fragment.item.fileRef.replaceAll(" ", "%20"));
                    fragment.fileDetailView.setUrl(uri);
                }
                catch(URISyntaxException ex) {
                    Log.e(fragment.logTag, ex.getMessage());
                    DialogUtils.showAlert(fragment.getActivity(), fragment.context.getString(R.string.error), ex.getMessage());
                }
            }
            else
            if (client.config.getDomain().equalsIgnoreCase("edit") && !StringUtil.isEmpty(client.config.getHost()) && !StringUtil.isEmpty(client.config.getPath())) {
                fragment.item = (SPListItem)results.get(0);
                fragment.itemEditor.setItem(fragment.list, fragment.item, fragment.list.fields);
            }
            else
                fragment.showItems(results);
        }
        else {
            DialogUtils.showAlert(fragment.getActivity(), "", fragment.context.getString(R.string.sharepoint_client_message_no_items));
        }

        fragment.refreshViews();
    }
}
