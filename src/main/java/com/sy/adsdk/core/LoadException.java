package com.sy.adsdk.core;

/**
 * An image that could not be loaded.
 */
public class LoadException extends Exception {
    public LoadException(String message) {
        super(message);
    }

    public LoadException(Throwable cause) {
        super(cause);
    }
}
