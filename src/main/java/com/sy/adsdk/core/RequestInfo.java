/*
 * Options of one load request: source type, priority, URL, positions, creation time, progress,
 * listener and retry count.
 */
package com.sy.adsdk.core;

public class RequestInfo {
    public SourceType sourceType;

    public Priority priority = Priority.NORMAL;

    public String url;

    public int startPos = -1;
    public int endPos = -1;


    /**
     * Set when the object is built; RequestQueue logs it as the request's id.
     */
    public long createTime = System.currentTimeMillis();

    public int progress;

    public LoadListener result = null;

    public int retries;

    public Callback callback;


    /**
     * Progress hook of a request; no request sets one.
     */
    public interface Callback {
    }

    public enum SourceType {
        NETWORK,
        RESOURCE,
        FILE
    }

    public enum Priority {
        IMMEDIATE,
        HIGH,
        NORMAL,
        LOW
    }

    /**
     * RESOURCE requests give a resourceId entry; NETWORK and FILE give the URL, which prints as
     * "url=null" when it is unset.
     */
    public String describe() {
        String result = null;
        if (sourceType == SourceType.RESOURCE) {
            result = "resourceId=" + 0;
        } else {
            result = "url=" + url;
        }
        return result;
    }

}
