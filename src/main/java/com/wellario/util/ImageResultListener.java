package com.wellario.util;

public interface ImageResultListener {

    /** The image's path, or null on failure; called on the worker thread. */
    void onImageLoaded(Object path);
}
