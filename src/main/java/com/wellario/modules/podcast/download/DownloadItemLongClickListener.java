/*
 * A long press on a row opens the fragment's contextual action mode and selects that row, but only
 * when no mode is already open.
 */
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
            // Returning false leaves the press unconsumed while a mode is already open.
            return false;
        }

        // The mode has to be stored before toggleSelection runs, because that method invalidates
        // or finishes it.
        fragment.actionMode = ((android.support.v7.app.AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionModeCallback);
        fragment.toggleSelection(position);

        return true;
    }
}
