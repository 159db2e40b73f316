/*
 * Fragment that shows one document. onCreateView reads a URI from the "urlResource" argument and
 * hands it to a new SharePointFileDetailView, whose inflated view becomes the fragment's view. The
 * remaining overrides only call the superclass.
 */
package com.wellario.modules.sharepoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellario.seattleclouds.BaseFragment;

import java.net.URI;

public class SharePointFileFragment extends BaseFragment {

    private URI resourceUri = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();


        // Without this argument resourceUri stays null, and the detail view loads nothing.
        if (bundle != null && bundle.getSerializable("urlResource") != null) {
            resourceUri = (URI) bundle.getSerializable("urlResource");
        }

        // A new controller is built on each onCreateView and is not kept in a field, so nothing
        // here can call setUrl on it later.
        final SharePointFileDetailView controller = new SharePointFileDetailView( getActivity(), resourceUri );

        return controller.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


}
