package com.wellario.seattleclouds.previewer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/** The previewer's About page: the server's device help page, or the bundled one. */
public class PreviewerAboutActivity extends AppCompatActivity {

    String aboutUrl;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        new Thread(new AboutUrlResolver(this)).start();
    }
}
