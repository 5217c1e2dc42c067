/*
 * Decides whether a download URL may be retried, keyed by the URL string in two concurrent maps:
 * retry count and last retry time. shouldRetry allows at most MAX_RETRY_COUNT retries, each at
 * least RETRY_INTERVAL apart, and resets both maps once the limit is reached. clearRetry drops the
 * state when a URL no longer needs tracking.
 */
package com.talnobex.okserver.download;

import android.util.Log;

import com.talnobex.okhttp.OkHttp;

import go.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadRetryManager {

    public static final String TAG = StringDecoder.decode("");
    public static final int MAX_RETRY_COUNT = 2;
    public static final long RETRY_INTERVAL = 2000; // 间隔2秒

    public static final Map<String, Integer> retryCountMap = new ConcurrentHashMap<>();
    public static final Map<String, Long> lastRetryTimeMap = new ConcurrentHashMap<>();

    public static void clearRetry(String url) {
        if (OkHttp.enableHttpLog)Log.e(TAG,   StringDecoder.decode("") + url);
        retryCountMap.remove(url);
        lastRetryTimeMap.remove(url);
    }

    /**
     * Synchronized so that the read, check and update of a URL's count happen as one step. Trace:
     * the first call records 1 and returns true. A call 500 ms later returns false and leaves the
     * count unchanged. A call after 2 s records 2 and returns true. The next call sees 2 ≥ 2,
     * clears the entry and returns false, so a following call starts over from 0.
     */
    public static synchronized boolean shouldRetry(String url) {
        Integer currentTimes = retryCountMap.get(url);
        if (currentTimes == null) {
            currentTimes = 0;
        }
        if (currentTimes >= MAX_RETRY_COUNT) {
            if (OkHttp.enableHttpLog)Log.e(TAG,   StringDecoder.decode("") + url);
            retryCountMap.remove(url);
            lastRetryTimeMap.remove(url);
            return false;
        }

        Long lastTime = lastRetryTimeMap.get(url);
        // A refused call inside the interval does not update the timestamp, so the wait runs from
        // the last granted retry.
        if (lastTime != null && (System.currentTimeMillis() - lastTime < RETRY_INTERVAL)) {
            if (OkHttp.enableHttpLog)Log.e(TAG,   StringDecoder.decode("") + url);
            return false;
        }

        retryCountMap.put(url, currentTimes + 1);
        lastRetryTimeMap.put(url, System.currentTimeMillis());
        if (OkHttp.enableHttpLog)Log.e(TAG,   StringDecoder.decode("") + url);
        return true;
    }
}
