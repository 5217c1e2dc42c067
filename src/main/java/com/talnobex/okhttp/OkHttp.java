package com.talnobex.okhttp;

/**
 * Settings of the HTTP layer read by the download server.
 */
public final class OkHttp {

    /** Whether the download server logs its requests; off by default. */
    public static boolean enableHttpLog;

    private OkHttp() {
    }
}
