/*
 * Base page that opts into the options menu. It gives subclasses a title setter that does nothing
 * while detached, and the host activity's style, with a default Style when the host is not a
 * SeattleCloudsActivity.
 */
package com.wellario.seattleclouds;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellario.style.Style;

/** Base of the app's pages. */
public class BaseFragment extends Fragment {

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

    public Style getAppearance() {
        return getActivity() instanceof SeattleCloudsActivity
                ? ((SeattleCloudsActivity) getActivity()).getStyle() : new Style();
    }

    public Activity getHostActivity() {
        // Null while the fragment is detached.
        return getActivity();
    }
}
