/*
 * Orders podcasts newest first by one date each: the latest item date of the first category, or
 * the feed's last build date when that is missing. Podcasts with no date sort after dated ones.
 */
package com.wellario.modules.podcast.ui;

import com.wellario.modules.podcast.PodcastCategory;
import com.wellario.modules.podcast.PodcastInfo;

import java.util.Comparator;
import java.util.Date;

class PodcastDateComparator implements Comparator {
    final PodcastLoadTask owner;

    PodcastDateComparator(PodcastLoadTask owner) {
        this.owner = owner;
    }

    public int compareInfos(PodcastInfo left, PodcastInfo right) {
        Date leftDate;
        if (left.categories.size() > 0) {
            // Only the first category is consulted, even if a later category holds a newer item.
            PodcastCategory category = (PodcastCategory) left.categories.get(0);
            leftDate = category.getLastItemPublishDate() != null
                    ? category.getLastItemPublishDate()
                    : left.getLastBuildDate();
        } else {
            leftDate = left.getLastBuildDate();
        }
        Date rightDate;
        if (right.categories.size() > 0) {
            PodcastCategory category = (PodcastCategory) right.categories.get(0);
            rightDate = category.getLastItemPublishDate() != null
                    ? category.getLastItemPublishDate()
                    : right.getLastBuildDate();
        } else {
            rightDate = right.getLastBuildDate();
        }
        // A null left date returns 1 (left goes after), a null right date returns -1, and two
        // nulls tie; e.g. dated left against undated right gives -1, keeping the dated podcast
        // first.
        if (leftDate == null || rightDate == null)
            return leftDate == null ? (rightDate == null ? 0 : 1) : -1;
        // Reversed comparison gives descending order: a right date later than the left yields a
        // positive result, so left goes after right.
        return rightDate.compareTo(leftDate);
    }

    @Override
    public int compare(Object left, Object right) {
        return compareInfos((PodcastInfo) left, (PodcastInfo) right);
    }
}
