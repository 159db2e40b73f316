/*
 * Fragment that edits a SharePoint list item by delegating to SharePointItemEditorView.
 * onCreateView reads the list, the item, the language code and a "|"-separated string of separator
 * column names from the arguments, builds the editor and hides its loading and empty views.
 * onPause asks the editor to save remembered values, and activity results are passed on to it.
 */
package com.wellario.modules.sharepoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;
import com.wellario.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharePointListFragment extends BaseFragment {

    private SPList list = null;
    private SPListItem listItem = null;

    private SharePointItemEditorView controller;

    private View loadingView;
    private View emptyView;


    /**
     * List of all list columns that have to be displayed as seperator in the list.
     */
    private List separatorItems;


    /**
     * Localization code of the language to be used for this list.
     */
    private String languageCode;


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {

        // Runs on every pause, so remembered values are stored each time the screen leaves the
        // foreground.
        controller.saveRememberedValues();

        super.onPause();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.getParcelable("listSelected") != null) {
                list = (SPList) bundle.getParcelable("listSelected");
            }
            if (bundle.getParcelable("listItemSelected") != null) {
                listItem = (SPListItem) bundle.getParcelable("listItemSelected");
            }
            if (bundle.getString("languageCode") != null) {
                languageCode = bundle.getString("languageCode");
            }

            // Reset to an empty list before parsing, so a missing or empty string means no
            // separators rather than null.
            separatorItems = new ArrayList();

            if( !StringUtil.isEmpty( bundle.getString("hasSeperatorLine") ) ) {

                // Example: "Status|Owner" gives the names Status and Owner; Arrays.asList returns
                // a fixed-size list, so the editor cannot add to it.
                separatorItems = Arrays.asList( bundle.getString("hasSeperatorLine").split("\\|") );
            }


        }

        // list must have been supplied in the arguments, because its fields are read here.
        controller = new SharePointItemEditorView(this, list, listItem, list.fields, separatorItems, languageCode);

        View view = controller.onCreateView(inflater, container, savedInstanceState);

        // These views come from the editor's inflated layout and start hidden.
        loadingView = view.findViewById(R.id.loadingView);
        emptyView = view.findViewById( android.R.id.empty );


        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);


        return view;
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to the superclass first and is then forwarded to the editor.
        this.controller.onActivityResult(requestCode, resultCode, data);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
