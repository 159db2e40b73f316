/*
 * First stage of the two-step load that SharePointClient.fetchWebs starts: timeouts and errors
 * pass straight to the wrapped callback. A successful web result starts a list request whose
 * AccumulatingCallback later merges both results for the same delegate.
 */
package com.wellario.modules.sharepoint;

import java.util.ArrayList;

class PagingCallback implements LookupCallback {
	final SharePointClient client;
	/**
	 * Outer callback that AccumulatingCallback also reports to, so both stages end at the same
	 * receiver.
	 */
	final LookupCallback delegate;
	
	PagingCallback(SharePointClient client, LookupCallback callback) {
		this.client = client;
		this.delegate = callback;
	}

	@Override
	public void onTimeout() {
		this.delegate.onTimeout();
	}

	@Override
	public void onError(String message) {
		this.delegate.onError(message);
	}
	
	/**
	 * The incoming list is not copied; it becomes the accumulator that the lists are appended to.
	 */
	@Override
	public void onItemsLoaded(ArrayList itemList, String method) {
		// the webs are loaded; now load the lists and merge both results
		SharePointClient.instance.loadLists(new AccumulatingCallback(this, itemList));
	}
	
}
