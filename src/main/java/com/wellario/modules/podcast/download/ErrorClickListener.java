/*
 * Handles clicks on a downloading row's warning button: it shows the error captured at bind time
 * in a dialog titled with the podcast_error string.
 */
package com.wellario.modules.podcast.download;

import android.view.View;

import com.wellario.seattleclouds.R;
import com.wellario.util.DialogUtils;

class ErrorClickListener implements android.view.View.OnClickListener
{
    final DownloadingItemsAdapter adapter;
    final String errorMessage;

    ErrorClickListener(DownloadingItemsAdapter adapter, String errorMessage)
    {
        this.adapter = adapter;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onClick(View view)
    {
        DialogUtils.showMessage(adapter.fragment.getActivity(), R.string.podcast_error, errorMessage);
    }
}
