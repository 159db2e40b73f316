/*
 * Handles the field-lookup response for a list and chooses the next request. It strips optional
 * list metadata from the front, stores the rest as the list's fields, and then uses the config's
 * domain, path and host. It either loads one item by the ID in the path, opens an empty editor for
 * a new item, or refreshes all items. The follow-up requests report to the fragment's own
 * callback.
 */
package com.wellario.modules.sharepoint;

import android.view.View;

import com.wellario.util.StringUtil;

import java.util.ArrayList;

class SharePointItemsCallback implements LookupCallback {
    final SharePointClient client;

    final SharePointFragment fragment;

    SharePointItemsCallback(SharePointFragment fragment, SharePointClient client) {
        this.fragment = fragment;
        this.client = client;
    }

    @Override
    public void onTimeout() {
        fragment.loadingView.setVisibility( View.GONE );
    }

    @Override
    public void onError(String errorMessage) {
        // Unlike the other callbacks, any other error only hides the loading view and shows no
        // alert.
        if(errorMessage.equals("401 - UNAUTHORIZED"))
            fragment.showAuthenticationAlertDialog("", "");

        fragment.loadingView.setVisibility( View.GONE );
    }

    @Override
    public void onItemsLoaded(ArrayList items, String method) {

        // A leading element that is itself an ArrayList is list metadata. It moves to listInfo and
        // is removed, so only field entries remain in items.
        Object itemsInfo = items.get( 0 );

        if ( itemsInfo instanceof ArrayList ) {
            fragment.list.listInfo = (ArrayList)itemsInfo;
            items.remove( 0 );
        }

        fragment.list.fields = items;

        if ((client.config.getDomain().equalsIgnoreCase("item") || client.config.getDomain().equalsIgnoreCase("edit") || client.config.getDomain().equalsIgnoreCase("file")) && !StringUtil.isEmpty(client.config.getPath())) {
            // The path must be a decimal integer item ID; for example, "42" selects item 42.
            int itemID = Integer.parseInt(client.config.getPath());

            fragment.item = new SPListItem(itemID);

            client.loadItemsInContext(fragment.list, fragment.item, fragment.callback);
        }
        else
        if (client.config.getDomain().equalsIgnoreCase("new") && !StringUtil.isEmpty(client.config.getHost())) {
            fragment.loadingView.setVisibility( View.GONE );

            // A null item makes the editor start a new entry from the list's fields.
            fragment.itemEditor.setItem(fragment.list, null, fragment.list.fields);
        }
        else
            client.refreshItems( fragment.list, fragment.callback );
    }
}
