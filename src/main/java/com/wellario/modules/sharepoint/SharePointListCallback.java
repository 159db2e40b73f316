/*
 * Handles the result of a list lookup. When the first result is an SPList, it becomes the
 * fragment's current list and the fragment redraws; an empty result only hides the loading view.
 * Errors hide the loading view and then either open the login prompt for the authorization message
 * or show an alert.
 */
package com.wellario.modules.sharepoint;

import android.view.View;

import com.wellario.seattleclouds.R;
import com.wellario.util.DialogUtils;

import java.util.ArrayList;

class SharePointListCallback implements LookupCallback {
    final SharePointFragment fragment;

    SharePointListCallback(SharePointFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeout() {
        fragment.loadingView.setVisibility( View.GONE );
    }

    @Override
    public void onError(final String errorMessage) {
        fragment.loadingView.setVisibility( View.GONE );
        if(errorMessage.equals("401 - UNAUTHORIZED"))
            fragment.showAuthenticationAlertDialog("", "");
        else
            DialogUtils.showAlert(fragment.getActivity(), fragment.getResources().getString(R.string.error), errorMessage);
    }

    @Override
    public void onItemsLoaded(ArrayList results, String method) {
        if ( results.size() > 0 ) {
            final Object resultItem = results.get( 0 );

            // A non-empty result whose first element is not an SPList changes nothing and leaves
            // the loading view visible.
            if ( resultItem instanceof SPList ) {
                fragment.list = (SPList) resultItem;

                fragment.refreshView();
            }
        }
        else
            fragment.loadingView.setVisibility( View.GONE );
    }
}
