package com.wellario.modules.sharepoint;

import android.view.View;

import com.wellario.util.StringUtil;

import java.util.ArrayList;

class SharePointItemsCallback implements LookupCallback {
    final SharePointClient session;

    final SharePointFragment fragment;

    SharePointItemsCallback(SharePointFragment fragment, SharePointClient session) {
        this.fragment = fragment;
        this.session = session;
    }

    @Override
    public void onTimeout() {
        fragment.loadingView.setVisibility( View.GONE );
    }

    @Override
    public void onError(String errorMessage) {
        if(errorMessage.equals("401 - UNAUTHORIZED"))
            fragment.showAuthenticationAlertDialog("", "");

        fragment.loadingView.setVisibility( View.GONE );
    }

    @Override
    public void onItemsLoaded(ArrayList items, String method) {

        Object itemsInfo = items.get( 0 );

        if ( itemsInfo instanceof ArrayList ) {
            fragment.list.listInfo = (ArrayList)itemsInfo;
            items.remove( 0 );
        }

        fragment.list.fields = items;

        if ((session.config.getDomain().equalsIgnoreCase("item") || session.config.getDomain().equalsIgnoreCase("edit") || session.config.getDomain().equalsIgnoreCase("file")) && !StringUtil.isEmpty(session.config.getPath())) {
            int itemID = Integer.parseInt(session.config.getPath());

            fragment.item = new SPListItem(itemID);

            session.loadItemsInContext(fragment.list, fragment.item, fragment.callback);
        }
        else
        if (session.config.getDomain().equalsIgnoreCase("new") && !StringUtil.isEmpty(session.config.getHost())) {
            fragment.loadingView.setVisibility( View.GONE );

            fragment.itemEditor.setItem(fragment.list, null, fragment.list.fields);
        }
        else
            session.refreshItems( fragment.list, fragment.callback );
    }
}
