/*
 * Opens a new activity hosting RetainFragment, built by App.createIntent with null fragment
 * arguments, when the view is clicked.
 */
package com.wellario.seattleclouds.previewer;

import android.content.Intent;
import android.view.View;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;

class RetainFragmentClickListener implements View.OnClickListener {

    final PreviewerFragment owner;

    RetainFragmentClickListener(PreviewerFragment previewer) {
        owner = previewer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = App.createIntent(
                new FragmentInfo(RetainFragment.class.getName(), null),
                owner.getActivity()
        );
        // Sets the ARG_RETAIN_FRAGMENT flag to true for the receiving side to read.
        intent.putExtra("ARG_RETAIN_FRAGMENT", true);
        owner.startActivity(intent);
    }
}
