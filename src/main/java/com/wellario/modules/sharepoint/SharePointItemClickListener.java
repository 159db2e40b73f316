/*
 * Turns a tap on a list row into navigation. The adapter builds a FragmentInfo for the tapped row,
 * and a null result means nothing happens. A row with a "scheme" argument is offered to
 * App.handleUrlScheme first; if that declines, it opens through an ACTION_VIEW intent. Any other
 * row is shown as a fragment within the app.
 */
package com.wellario.modules.sharepoint;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.util.IntentUtil;

class SharePointItemClickListener implements AdapterView.OnItemClickListener {
    final SharePointListAdapter resolver;

    final SharePointFragment fragment;

    SharePointItemClickListener(SharePointFragment fragment, SharePointListAdapter resolver) {
        this.fragment = fragment;
        this.resolver = resolver;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int position, long id) {
        FragmentInfo fragmentInfo = resolver.buildFragmentInfo(av, v, position, id);
        if (fragmentInfo != null) {
            if (fragmentInfo.getArguments().containsKey("scheme")) {
                String scheme = fragmentInfo.getArguments().getString("scheme");
                if (!App.handleUrlScheme(scheme, fragment)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                    IntentUtil.startActivity(fragment.getActivity(), intent);
                }
            } else
                App.showFragment(fragmentInfo, fragment);
        }
    }
}
