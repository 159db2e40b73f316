/*
 * Forwards the swipe gesture to the fragment's refresh, which reloads only the feed.
 */
package com.wellario.modules.facebookfeeds;

import android.support.v4.widget.SwipeRefreshLayout;

class FeedsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final private FacebookFeedsFragment fragment;
	
	FeedsRefreshListener(FacebookFeedsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.refresh();
	}

}
