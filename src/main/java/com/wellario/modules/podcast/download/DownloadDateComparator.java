/*
 * Sorts podcast items so the most recently downloaded come first, and places items with no
 * download date after every dated item.
 */
package com.wellario.modules.podcast.download;

import com.wellario.modules.podcast.PodcastItem;

import java.util.Comparator;
import java.util.Date;

class DownloadDateComparator implements Comparator {
    final DownloadedItemsFragment fragment;

    DownloadDateComparator(DownloadedItemsFragment fragment) {
        this.fragment = fragment;
    }

    public int compareDownloadDate(PodcastItem a, PodcastItem b) {
        Date dateA = a.downloadDate;
        Date dateB = b.downloadDate;

        if (dateA != null && dateB != null) {
            return dateB.compareTo(dateA);
        } else {
            // A missing date sorts last: null A against a dated B gives 1, a dated A against null
            // B gives -1, and two nulls tie.
            return dateA == null ? (dateB == null ? 0 : 1) : -1;
        }
    }

    @Override
    public int compare(Object a, Object b) {
        return compareDownloadDate((PodcastItem) a, (PodcastItem) b);
    }
}
