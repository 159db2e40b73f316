/*
 * Shows a web page whose address comes back from a DataRequestRunnable started on a new thread
 * with the "url" and "data" arguments. Results arrive through the MediaPathUtil.Listener
 * callbacks, and each is forwarded to the UI thread through post. The loaded path is saved in the
 * instance state, so a recreated page reloads it directly and starts no new request.
 */
package com.wellario.modules.contentstate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellario.mbfx.MediaPathUtil;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;

import org.json.JSONException;
import org.json.JSONObject;

/** A page built from data: settings "url" (where the JSON data is) and optionally "data" (JSON added to it). */
public class ContentView extends BaseFragment implements MediaPathUtil.Listener {

	View containerView;
	private WebView webView;
	private String path;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contentstate_page, container, false);
		webView = (WebView) view.findViewById(R.id.contentstate_web);
		containerView = view.findViewById(R.id.contentstate_progress);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A restored path skips the data request entirely.
		String saved = savedInstanceState != null ? savedInstanceState.getString("path") : null;
		if (saved != null) {
			loadUrl(saved);
			return;
		}
		JSONObject data = null;
		try {
			String json = getArguments().getString("data");
			// A missing "data" argument gives null. Malformed JSON reports ERROR_JSON and starts
			// no request.
			data = json != null ? new JSONObject(json) : null;
		} catch (JSONException e) {
			onLoadError(MediaPathUtil.ERROR_JSON);
			return;
		}
		new Thread(new DataRequestRunnable(this, getArguments().getString("url"), data)).start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// path stays null until loadUrl runs, so a page saved before that requests again when
		// recreated.
		outState.putString("path", path);
	}

	void loadUrl(String path) {
		this.path = path;
		webView.loadUrl(path);
	}

	/**
	 * After detach, getActivity is null and the runnable is dropped, so late results do nothing to
	 * a closed page.
	 */
	private void post(Runnable runnable) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	@Override
	public void onLoadStarted() {
		post(new ShowSpinnerRunnable(this));
	}

	@Override
	public void onLoadFinished() {
		post(new HideSpinnerRunnable(this));
	}

	@Override
	public void onLoadResult(String path) {
		post(new LoadUrlRunnable(this, path));
	}

	@Override
	public void onLoadError(int kind) {
		// Each known error kind posts its own runnable and then HideErrorRunnable; an unknown kind
		// posts only HideContentRunnable.
		switch (kind) {
			case MediaPathUtil.ERROR_NO_CONNECTION:
				post(new NoConnectionRunnable(this));
				break;
			case MediaPathUtil.ERROR_JSON:
				post(new IncorrectJsonRunnable(this));
				break;
			case MediaPathUtil.ERROR_TIMEOUT:
				post(new TimeoutRunnable(this));
				break;
			case MediaPathUtil.ERROR_URL:
				post(new IncorrectUrlRunnable(this));
				break;
			default:
				post(new HideContentRunnable(this));
				return;
		}
		post(new HideErrorRunnable(this));
	}
}
