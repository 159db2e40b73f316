/*
 * Calls the owner's loadUrl with a path captured at construction, so the load can be posted and
 * run later.
 */
package com.wellario.modules.contentstate;

class LoadUrlRunnable implements Runnable {

    final ContentView owner;
    final String path;

    LoadUrlRunnable(ContentView owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        owner.loadUrl(path);
    }
}
