/*
 * Runs the contextual action bar over the downloading list, sharing the fragment's actionMode,
 * listView, adapter, selectedItems and downloadService fields. Creating the mode switches the list
 * to multiple choice. Preparing it, which runs again on each invalidate from toggleSelection or
 * refreshItems, sets share and retry visibility from the current selection. Each handled click
 * acts on the whole selection and then finishes the mode, and destruction unchecks rows, clears
 * the selection and defers turning choice mode off.
 */
package com.wellario.modules.podcast.download;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.wellario.modules.podcast.PodcastItem;
import com.wellario.modules.podcast.PodcastRegistry;
import com.wellario.modules.podcast.PodcastUtils;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.SeattleCloudsActivity;
import com.wellario.style.StyleUtils;

class DownloadingActionModeCallback implements android.support.v7.view.ActionMode.Callback
{
    final DownloadingFragment fragment;

    DownloadingActionModeCallback(DownloadingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDestroyActionMode(android.support.v7.view.ActionMode mode)
    {
        // Nulling the field lets ItemLongClickListener start a new mode and makes onListItemClick
        // open items again instead of toggling them.
        fragment.actionMode = null;
        for (int i = 0; i < fragment.adapter.getCount(); i++)
        {
            fragment.listView.setItemChecked(i, false);
        }
        fragment.selectedItems.clear();

        // The choice mode is reset only after the pending list updates have run
        fragment.listView.post(new DownloadingClearChoiceRunnable(this));
    }

    @Override
    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu)
    {
        mode.getMenuInflater().inflate(R.menu.podcast_downloading_action_menu, menu);

        fragment.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        StyleUtils.styleMenu(((SeattleCloudsActivity) fragment.getActivity()).getStyle(),
                (android.support.v7.app.AppCompatActivity) fragment.getActivity(), menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu)
    {
        // Sharing is offered for a single selected item only
        if (fragment.selectedItems.size() > 1)
        {
            menu.findItem(R.id.share).setVisible(false);
        }
        else
        {
            menu.findItem(R.id.share).setVisible(true);
        }

        // Retry is offered only when none of the selected items is downloading
        boolean retryAvailable = true;
        // With no bound service retry is hidden, since download state cannot be checked. For
        // example, a selection {A, B} with B still downloading hides retry, while {A, B} with
        // neither downloading shows it.
        if (fragment.downloadService != null)
        {
            for (PodcastItem item : fragment.selectedItems)
            {
                if (fragment.downloadService.isDownloading(item))
                {
                    retryAvailable = false;
                    break;
                }
            }
        }
        else
        {
            retryAvailable = false;
        }
        menu.findItem(R.id.retry).setVisible(retryAvailable);

        return true;
    }

    @Override
    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item)
    {
        boolean result = false;

        switch (item.getItemId())
        {
            case R.id.share:
            {
                // Share is visible only for a single selection, and toggleSelection ends the mode
                // when the selection empties, so get(0) is the one selected item.
                PodcastUtils.shareItem(fragment.getActivity(), fragment.selectedItems.get(0));
                mode.finish();
                result = true;
                break;
            }

            case R.id.cancel:
            {
                // Without a service, cancel and retry do nothing, return false and leave the mode
                // open.
                if (fragment.downloadService != null)
                {
                    fragment.downloadService.cancelDownloads(fragment.selectedItems);
                    for (PodcastItem podcastItem : fragment.selectedItems)
                    {
                        // Besides stopping the service's downloads, each item's podcast, looked up
                        // in PodcastRegistry by the item's podcastUrl, also cancels the item.
                        PodcastRegistry.getPodcast(podcastItem.podcastUrl).cancelDownload(podcastItem);
                    }

                    mode.finish();
                    result = true;
                }

                break;
            }

            case R.id.retry:
            {
                if (fragment.downloadService != null)
                {
                    // Retry is visible only when no selected item is downloading; the items are
                    // removed from the service and then handed to downloadItems again.
                    fragment.downloadService.removeItems(fragment.selectedItems);
                    fragment.downloadService.downloadItems(fragment.selectedItems);
                    mode.finish();
                    result = true;
                }

                break;
            }

        }

        return result;
    }


}
