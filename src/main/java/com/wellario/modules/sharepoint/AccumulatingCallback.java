/*
 * Second stage of the webs-then-lists load: timeouts and errors go straight to the outer delegate,
 * while loaded lists are appended to the webs gathered earlier and the merged list is delivered.
 */
package com.wellario.modules.sharepoint;

import java.util.ArrayList;

class AccumulatingCallback implements LookupCallback {
	final PagingCallback parent;
	final ArrayList items;
	
	AccumulatingCallback(PagingCallback parent, ArrayList accumulatedItems) {
		this.parent = parent;
		this.items = accumulatedItems;
	}

	@Override
	public void onTimeout() {
		this.parent.delegate.onTimeout();
	}

	@Override
	public void onError(String message) {
		this.parent.delegate.onError(message);
	}
	
	@Override
	public void onItemsLoaded(ArrayList itemList, String method) {
		// The shared list grows in place, so webs come first and lists follow them.
		this.items.addAll(itemList);
		this.parent.delegate.onItemsLoaded(this.items, "");
	}
	
}
