/*
 * Applies page info on the UI thread: sets the fragment's topic text to the name and loads the
 * picture into the banner image only when a URL exists.
 */
package com.wellario.modules.facebookfeeds;

class PageInfoUpdateRunnable implements Runnable {

    final PageInfoCallback owner;
    final String pictureUrl, name;

    PageInfoUpdateRunnable(PageInfoCallback owner, String name, String pictureUrl) {
        this.owner = owner;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    @Override
    public void run() {
        owner.owner.topicText.setText(name);
        if (pictureUrl != null)
            owner.owner.imageFetcher.loadImage(pictureUrl, owner.owner.bannerImage);
    }
}
