package com.sy.adsdk.core;

/**
 * Receives a loaded image on the main thread. A failure goes to the request's LoadListener.
 */
public interface Target {
    void onLoaded(Object resource, ImageSource source);
}
