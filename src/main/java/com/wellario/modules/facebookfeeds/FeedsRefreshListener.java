package com.wellario.modules.facebookfeeds;

import android.support.v4.widget.bo;

class FeedsRefreshListener implements bo {

	final private FacebookFeedsFragment fragment;
	
	FeedsRefreshListener(FacebookFeedsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void a() {
		fragment.refresh();
	}

}
