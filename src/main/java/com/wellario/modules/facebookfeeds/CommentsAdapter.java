/*
 * Adapts the owning fragment's comments list to a list view and reads it live, so the count and
 * items follow whatever the list holds now. Row views come from the fragment's getCommentView.
 */
package com.wellario.modules.facebookfeeds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class CommentsAdapter extends BaseAdapter {

    final FacebookFeedCommentsFragment fragment;

    CommentsAdapter(FacebookFeedCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.comments.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fragment.getCommentView(convertView, parent, position);
    }
}
