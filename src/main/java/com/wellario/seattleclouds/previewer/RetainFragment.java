/*
 * Shows fixed forgot-password help text in a padded TextView and sets the host's title to match
 * each time the view is built.
 */
package com.wellario.seattleclouds.previewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellario.seattleclouds.R;

/** The previewer's "forgot password" page. */
public class RetainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.previewer_forgot_password);
        TextView text = new TextView(getActivity());
        // The padding is in raw pixels, not dp, so it looks smaller on dense screens.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.previewer_forgot_password_text);
        return text;
    }
}
