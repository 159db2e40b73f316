/*
 * Posted to the list's queue when the action mode ends, it turns the downloaded list's choice mode
 * off after queued list work runs.
 */
package com.wellario.modules.podcast.download;

import android.widget.ListView;

class DownloadedClearChoiceRunnable implements Runnable
{
    final DownloadedActionModeCallback callback;

    DownloadedClearChoiceRunnable(DownloadedActionModeCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.fragment.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }
}
