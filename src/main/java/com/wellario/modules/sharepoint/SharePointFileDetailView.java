package com.wellario.modules.sharepoint;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellario.seattleclouds.R;

import java.net.URI;

public class SharePointFileDetailView {

    // View-Elements
    private View rootView = null;
    private Activity activity = null;

    URI url = null;

    View loadingView;
    WebView webView = null;

    private View emptyView;


    String logTag = "SPFileDetailView";


    public SharePointFileDetailView(Activity activity) {
        super();

        this.setActivity( activity );
    }

    public SharePointFileDetailView(Activity activity, URI url) {
        this( activity );

        this.url = url;
    }

    public View createView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {

        // Inflate the layout
        rootView = inflater.inflate(R.layout.sharepoint_file_detail,
                container, false);

        webView = (WebView) rootView.findViewById(R.id.webView);
        // File access lets the WebView open local paths as well as the cached downloads written by
        // FileDetailCallback.
        webView.getSettings().setAllowFileAccess(true);

        loadingView = rootView.findViewById(R.id.loadingView);
        emptyView = rootView.findViewById( android.R.id.empty );

        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);


        load();

        return rootView;
    }

    public void load() {
        if (url != null) {
            loadingView.setVisibility(View.VISIBLE);

            if (url.getScheme() == null || !url.toString().startsWith(url.getScheme() + "://")) {
                // We try to render a local file here: a path, or a file address in the short form file:/path.
                webView.loadUrl(url.getScheme() == null ? "file:///" + url.toString() : "file://" + url.getRawSchemeSpecificPart());
                loadingView.setVisibility(View.GONE);
            }
            else {
                SharePointClient.getInstance().loadDocument( url.toString(), new FileDetailCallback(this) );
            }
        }
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUrl(URI url) {
        this.url = url;
        load();
    }


    public Activity getActivity() {
        return activity;
    }


}
