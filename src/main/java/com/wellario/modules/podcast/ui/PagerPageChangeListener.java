/*
 * Watches the owning fragment's ViewPager and switches its swipe-to-refresh layout on or off by
 * scroll state; the scroll and selection callbacks are left empty.
 */
package com.wellario.modules.podcast.ui;

import android.support.v4.view.ViewPager;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final PodcastTabsFragment owner;

    PagerPageChangeListener(PodcastTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Swipe-to-refresh is disabled while the pager is being dragged
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                owner.refreshLayout.setEnabled(false);
                break;
            // Idle and settling both re-enable refresh, so the layout is back on as soon as the
            // finger lifts.
            default:
                owner.refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onPageSelected(int i) {
    }
}
