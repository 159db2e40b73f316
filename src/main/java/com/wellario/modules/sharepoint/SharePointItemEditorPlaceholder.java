package com.wellario.modules.sharepoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellario.seattleclouds.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * TEMPORARY: stands in for SharePointItemEditorView (excluded in the pom) until the item editor compiles.
 * Delete this file together with the pom's editor excludes.
 */
class SharePointItemEditorView {
    private final BaseFragment host;

    SharePointItemEditorView(BaseFragment host, List separatorNames, String localeCode) {
        this.host = host;
    }

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return new FrameLayout(host.getActivity());
    }

    void setItem(SPList list, SPListItem item, ArrayList fields) {
    }

    void onActivityResult(int requestCode, int resultCode, Intent extras) {
    }

    void saveRememberedValues() {
    }
}
