/*
 * Reads the asset named after the page, for example "page1.json" for "page1", and stores its
 * facebookPageId in the fragment's pageId. Errors are only logged, leaving pageId unchanged.
 */
package com.wellario.modules.facebookfeeds;

import android.util.Log;

import com.wellario.seattleclouds.App;
import com.wellario.util.StreamUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class PageSettingsLoader implements Runnable {

	final private FacebookFeedsFragment fragment;
	final private String pageName;

	PageSettingsLoader(FacebookFeedsFragment fragment, String pageName) {
		super();
		this.fragment = fragment;
		this.pageName = pageName;
	}

	@Override
	public void run() {
		try {
			String settings = StreamUtil.readAsString(App.openAsset(pageName + ".json"));
			JSONObject jsonObject = new JSONObject(settings);
			// getString throws JSONException when the key is missing, so pageId is then not
			// assigned.
			fragment.pageId = jsonObject.getString("facebookPageId");
		} catch (JSONException e) {
			Log.e(FacebookFeedsFragment.logTag, "Error parsing settings json", e);
		} catch (IllegalArgumentException e) {
			Log.e(FacebookFeedsFragment.logTag, "Error parsing settings json", e);
		} catch (IOException e) {
			Log.e(FacebookFeedsFragment.logTag, "Error parsing settings json", e);
		}
	}
}
