/*
 * Backs a ListView with the owning fragment's feedItems list, reading it on every call so counts
 * and items follow its current contents. Each item is a Map whose "type" entry picks one of two
 * row layouts, and the fragment builds the actual row views.
 */
package com.wellario.modules.facebookfeeds;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.Map;

class FeedListAdapter implements ListAdapter {

    final FacebookFeedsFragment owner;

    FeedListAdapter(FacebookFeedsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public int getCount() {
        return owner.feedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.feedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, which is why hasStableIds reports false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                return owner.getImagePostView(view, parent, position);
            case 1:
                return owner.getPostView(view, parent, position);
        }
        // Fallback for a type other than 0 or 1; getItemViewType returns only those two.
        return owner.getPostView(view, parent, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Video and photo items use type 0, the image post layout; every other type uses 1. For
        // example, "photo" gives 0 and "status" gives 1.
        if (((Map) owner.feedItems.get(position)).get("type").equals("video") || ((Map) owner.feedItems.get(position)).get("type").equals("photo"))
            return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the ListView keeps separate
        // recycled views for each layout.
        return 2;
    }

    @Override
    public boolean isEmpty() {
        return owner.feedItems.size() == 0;
    }
}
