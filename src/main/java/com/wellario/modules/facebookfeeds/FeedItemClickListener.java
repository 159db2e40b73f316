/*
 * Opens the comments screen for a tapped row, packing the row's fields and the fragment's publish
 * permission into an ARG_POST_INFO bundle and forwarding page style and transition when they are
 * set.
 */
package com.wellario.modules.facebookfeeds;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;

import java.util.Map;

class FeedItemClickListener implements AdapterView.OnItemClickListener {

	final private FacebookFeedsFragment fragment;

	FeedItemClickListener(FacebookFeedsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle fragmentArguments = new Bundle();
		Bundle args = new Bundle();
		@SuppressWarnings("unchecked")
		Map<String, String> row = (Map<String, String>) fragment.feedItems
				.get(position);

		args.putString("id", row.get("id"));
		args.putBoolean("publish_permissions_granted",
				fragment.publishPermissionsGranted);
		args.putString("picture", row.get("picture"));
		args.putString("type", row.get("type"));
		// source is copied only when present, while picture and type are always put, possibly as
		// null.
		if (row.containsKey("source"))
			args.putString("source", row.get("source"));
		args.putString("message", row.get("message"));
		// Rows whose counts have not arrived pass "0" for comments and likes.
		if (row.containsKey("comment_count"))
			args.putString("comment_count", row.get("comment_count"));
		else
			args.putString("comment_count", "0");
		if (row.containsKey("like_count"))
			args.putString("like_count", row.get("like_count"));
		else
			args.putString("like_count", "0");
		fragmentArguments.putBundle("ARG_POST_INFO", args);
		FragmentInfo fragmentInfo = new FragmentInfo(
				FacebookFeedCommentsFragment.class.getName(), fragmentArguments);

		// Style and transition go into the outer arguments, next to ARG_POST_INFO rather than
		// inside it.
		if (fragment.pageStyle != null)
			fragmentInfo.getArguments().putBundle("PAGE_STYLE", fragment.pageStyle);
		if (fragment.pageTransition != null)
			fragmentInfo.getArguments().putString("PAGE_TRANSITION",
					fragment.pageTransition);

		App.showFragment(fragmentInfo, fragment);
	}

}
