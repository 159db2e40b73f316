/*
 * Starts the downloading list's action mode on a long press and selects the pressed row.
 */
package com.wellario.modules.podcast.download;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final DownloadingFragment fragment;

    ItemLongClickListener(DownloadingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        boolean result = false;

        // A long click starts the action mode only when none is active yet
        if (fragment.actionMode != null)
        {
            // While a mode is already open the long press is left unconsumed.
            result = false;
        }
        else
        {
            android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) fragment.getActivity();
            // The mode must be stored before toggleSelection runs, because that method invalidates
            // or finishes actionMode.
            fragment.actionMode = activity.startSupportActionMode(fragment.actionModeCallback);

            fragment.toggleSelection(position);

            result = true;
        }
        return result;
    }
}
