/*
 * List-page counterpart of BaseFragment: it enables the options menu and sets titles only while
 * attached. It returns the host SeattleCloudsActivity's style, or a default Style when the host is
 * another activity or absent.
 */
package com.wellario.seattleclouds;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.wellario.style.Style;

/** Base of the app's list pages. */
public class BaseListFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void setTitle(int resId) {
        if (getActivity() != null) {
            getActivity().setTitle(resId);
        }
    }

    public Style getMenuSettings() {
        return getActivity() instanceof SeattleCloudsActivity
                ? ((SeattleCloudsActivity) getActivity()).getStyle() : new Style();
    }
}
