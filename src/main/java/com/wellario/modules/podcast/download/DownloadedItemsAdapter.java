/*
 * Supplies rows for the downloaded-items list straight from the fragment's downloadedItems list,
 * so the fragment must call notifyDataSetChanged after changing that list. Each row is inflated
 * once and its child views are cached in a holder stored as the view's tag. Every bind then resets
 * title, date or error, author, cover image and highlight, because a recycled row still shows its
 * previous item.
 */
package com.wellario.modules.podcast.download;

import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellario.modules.podcast.PodcastItem;
import com.wellario.seattleclouds.R;

class DownloadedItemsAdapter extends BaseAdapter
{
    final DownloadedItemsFragment fragment;

    DownloadedItemsAdapter(DownloadedItemsFragment fragment)
    {
        this.fragment = fragment;
    }

    public PodcastItem getPodcastItem(int position)
    {
        return fragment.downloadedItems.get(position);
    }

    @Override
    public int getCount()
    {
        return fragment.downloadedItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getPodcastItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids come from the item's hashCode, and hasStableIds promises the list view that an item
        // keeps its id across data changes.
        return getPodcastItem(position).hashCode();
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent)
    {
        DownloadedItemViewHolder holder;

        if (itemView == null)
        {
            itemView = fragment.getActivity().getLayoutInflater().inflate(R.layout.podcast_downloads_list_item, parent, false);

            // Use the theme's activated background so checked rows are highlighted
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            {
                TypedValue outValue = new TypedValue();
                fragment.getActivity().getTheme().resolveAttribute(android.R.attr.activatedBackgroundIndicator, outValue,
                        true);
                itemView.setBackgroundResource(outValue.resourceId);
            }

            holder = new DownloadedItemViewHolder();
            holder.titleView = (TextView) itemView.findViewById(R.id.textView);
            holder.detailView = (TextView) itemView.findViewById(R.id.detailTextView);
            holder.authorView = (TextView) itemView.findViewById(R.id.authorTextView);
            holder.imageView = (ImageView) itemView.findViewById(R.id.imageView);
            holder.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            holder.warningButton = (ImageButton) itemView.findViewById(R.id.warningButton);

            itemView.setTag(holder);
        }
        else
        {
            holder = (DownloadedItemViewHolder) itemView.getTag();
        }

        PodcastItem podcastItem = getPodcastItem(position);

        holder.titleView.setText(podcastItem.title);

        // Detail is made visible first because a recycled row may have hidden it. With an error,
        // the error text replaces the date and the author is hidden. Otherwise the date is shown
        // when present, or the detail is hidden.
        holder.detailView.setVisibility(View.VISIBLE);
        if (podcastItem.error != null)
        {
            holder.authorView.setVisibility(View.GONE);
            holder.detailView.setText(podcastItem.error);
        }
        else
        {
            if (podcastItem.publishedDate != null)
            {
                holder.detailView.setText(podcastItem.getFormattedDate(fragment.getActivity()));
            }
            else
            {
                holder.detailView.setVisibility(View.GONE);
            }
            holder.authorView.setVisibility(View.VISIBLE);
            holder.authorView.setText(podcastItem.author);
        }
        String imageUrl = podcastItem.getAnyImageUrl();
        if (imageUrl != null)
        {
            fragment.imageWorker.loadImage(imageUrl, holder.imageView);
        }
        else
        {
            // Clearing the bitmap keeps a recycled row from showing the previous item's cover.
            holder.imageView.setImageBitmap(null);
        }

        // Progress and warning are hidden on every downloaded row.
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.warningButton.setVisibility(View.GONE);

        // Before Honeycomb the highlight is set by hand: dark grey when the item is in
        // selectedItems, transparent otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            if (fragment.selectedItems.contains(podcastItem))
            {
                itemView.setBackgroundColor(Color.DKGRAY);
            }
            else
            {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        return itemView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }
}
