/*
 * Applies a spinner state to the fragment's swipe layout; setRefreshing posts it so it runs on the
 * UI thread.
 */
package com.wellario.modules.facebookfeeds;

class RefreshStateRunnable implements Runnable {

	final private FacebookFeedsFragment fragment;
	final private boolean refreshing;

	RefreshStateRunnable(FacebookFeedsFragment fragment, boolean refreshing) {
		super();
		this.fragment = fragment;
		this.refreshing = refreshing;
	}

	@Override
	public void run() {
		if (refreshing) {
			// Turning on is skipped when the indicator already shows, for example after a swipe.
			if (!fragment.swipeRefreshLayout.isRefreshing()) {
				fragment.swipeRefreshLayout.setRefreshing(true);
			}
		} else {
			// Turning off is applied unconditionally.
			fragment.swipeRefreshLayout.setRefreshing(false);
		}
	}

}
