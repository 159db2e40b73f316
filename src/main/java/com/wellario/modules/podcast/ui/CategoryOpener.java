/*
 * Deferred action that opens a stored category URL through the owning tabs fragment, skipped once
 * that fragment has no activity.
 */
package com.wellario.modules.podcast.ui;

class CategoryOpener implements Runnable {
    final PodcastTabsFragment owner;
    private final String url;

    CategoryOpener(PodcastTabsFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        if (owner.getActivity() != null) {
            owner.openCategory(url);
        }
    }
}
