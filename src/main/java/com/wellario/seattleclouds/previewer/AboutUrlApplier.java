/*
 * Loads the resolved About URL into the activity's web view, skipping the load once the activity
 * is finishing.
 */
package com.wellario.seattleclouds.previewer;

class AboutUrlApplier implements Runnable {

    final AboutUrlResolver resolver;

    AboutUrlApplier(AboutUrlResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        if (!resolver.activity.isFinishing()) {
            resolver.activity.webView.loadUrl(resolver.activity.aboutUrl);
        }
    }
}
