package com.sy.adsdk.core;

/** Why an OAID request failed. */
public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }

    public AdException(Throwable cause) {
        super(cause);
    }
}
