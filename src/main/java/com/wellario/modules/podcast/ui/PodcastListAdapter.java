/*
 * Adapter that turns the tabs fragment's items into list rows, reading owner.items on each call so
 * the owner can swap the list and just notify. Rows are inflated once with tinted status icons and
 * a ListItemViews holder in their tag, and recycled rows reuse that holder. Covers are loaded
 * through the owner's image loader.
 */
package com.wellario.modules.podcast.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellario.graphics.ColorStateUtils;
import com.wellario.graphics.TintUtils;
import com.wellario.modules.podcast.PodcastListItem;
import com.wellario.seattleclouds.R;
import com.wellario.util.ThemeUtils;

class PodcastListAdapter extends BaseAdapter {
    final PodcastTabsFragment owner;

    PodcastListAdapter(PodcastTabsFragment owner) {
        this.owner = owner;
    }

    public PodcastListItem getPodcast(int i) {
        return (PodcastListItem) owner.items.get(i);
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object getItem(int i) {
        return getPodcast(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListItemViews views;
        // Only a freshly inflated row needs lookups and tinting; a recycled one carries its holder
        // in the tag.
        if (view == null) {
            LayoutInflater inflater = owner.getLayoutInflater(null);
            view = inflater.inflate(
                    R.layout.podcast_list_item,
                    viewGroup,
                    false);

            views = new ListItemViews();
            views.titleView = (TextView) view.findViewById(R.id.textView);
            views.detailView = (TextView) view.findViewById(R.id.detailTextView);
            views.authorView = (TextView) view.findViewById(R.id.authorTextView);
            views.coverView = (ImageView) view.findViewById(R.id.imageView);
            views.downloadedIcon = (ImageView) view.findViewById(R.id.downloadedImageView);
            views.warningIcon = (ImageView) view.findViewById(R.id.warningImageView);

            // Tint icons according the theme
            int iconColor = ThemeUtils.resolveColorAttr(owner.getActivity(), R.attr.primaryTextColor);
            ColorStateList tintList = ColorStateUtils.createTintList(owner.getActivity(), iconColor);
            TintUtils.applyTint(tintList, views.downloadedIcon);
            TintUtils.applyTint(tintList, views.warningIcon);

            view.setTag(views);
        } else {
            views = (ListItemViews) view.getTag();
        }

        PodcastListItem podcast = getPodcast(i);
        views.titleView.setText(podcast.title);
        // A null or empty detail hides the line with GONE so it takes no space.
        if (podcast.detail != null && podcast.detail.length() != 0) {
            views.detailView.setText(podcast.detail);
            views.detailView.setVisibility(View.VISIBLE);
        } else {
            views.detailView.setVisibility(View.GONE);
        }
        views.authorView.setText(podcast.author);

        // A null URL clears the image, so a recycled row never keeps the previous podcast's cover.
        if (podcast.imageUrl != null) {
            owner.imageLoader.loadImage(podcast.imageUrl, views.coverView);
        } else {
            views.coverView.setImageBitmap(null);
        }

        // The downloaded icon uses INVISIBLE and keeps its space, while the warning icon uses GONE
        // and collapses when absent.
        views.downloadedIcon.setVisibility(podcast.downloaded
                ? View.VISIBLE
                : View.INVISIBLE);
        views.warningIcon.setVisibility(podcast.warning
                ? View.VISIBLE
                : View.GONE);

        return view;
    }
}
