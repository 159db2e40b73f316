/*
 * Runs on the UI thread to load the picture URL into the fragment's header image through its
 * ImageFetcher and reveal the user/page info block.
 */
package com.wellario.modules.facebookfeeds;

import android.view.View;

class PictureUpdateRunnable implements Runnable {

	final private PictureResponseCallback callback;
	final private String pictureUrl;

	PictureUpdateRunnable(PictureResponseCallback callback, String pictureUrl) {
		super();
		this.callback = callback;
		this.pictureUrl = pictureUrl;
	}

	@Override
	public void run() {
		// The fragment is reached through the callback's field.
		callback.fragment.imageFetcher.loadImage(pictureUrl, callback.fragment.currentUserImage);
        callback.fragment.userPageInfo.setVisibility(View.VISIBLE);
	}

}
