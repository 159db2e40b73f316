package com.wellario.seattleclouds.previewer;

import android.content.Intent;
import android.view.View;

class RetainFragmentClickListener implements View.OnClickListener {

    final PreviewerFragment owner;

    RetainFragmentClickListener(PreviewerFragment previewer) {
        owner = previewer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = PreviewerOneFragmentActivity.newIntent(
                owner.getActivity(),
                RetainFragment.class
        );
        intent.putExtra("ARG_RETAIN_FRAGMENT", true);
        owner.startActivity(intent);
    }
}
