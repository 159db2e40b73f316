package com.wellario.modules.podcast.download;

import android.view.View;
import android.widget.AdapterView;

class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DownloadedItemsFragment fragment;

    DownloadItemLongClickListener(DownloadedItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (fragment.actionMode != null) {
            return false;
        }

        fragment.actionMode = ((android.support.v7.app.r) fragment.j()).b(fragment.actionModeCallback);
        fragment.toggleSelection(position);

        return true;
    }
}
