package com.talnobex.okserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnobex.okserver.download.DownloadRetryManager;
import com.talnobex.okserver.task.CallbackRejectedExecutionHandler;
import com.talnobex.okserver.task.PriorityRunnable;
import com.talnobex.okserver.task.RejectedAwareTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadServerTest {

    private static final String URL = "http://127.0.0.1/app.apk";

    /** Lets the next retry pass the interval check, as the clock would. */
    private static void afterInterval() {
        DownloadRetryManager.lastRetryTimeMap.put(URL, System.currentTimeMillis() - DownloadRetryManager.RETRY_INTERVAL);
    }

    @Test
    public void retriesAreCountedPerUrlAndClearStartsOver() {
        DownloadRetryManager.clearRetry(URL);

        assertTrue(DownloadRetryManager.shouldRetry(URL));
        assertFalse("too soon after the last retry", DownloadRetryManager.shouldRetry(URL));
        afterInterval();
        assertTrue(DownloadRetryManager.shouldRetry(URL));
        afterInterval();
        assertFalse("past MAX_RETRY_COUNT", DownloadRetryManager.shouldRetry(URL));
        assertTrue("another url counts on its own", DownloadRetryManager.shouldRetry(URL + "?2"));

        DownloadRetryManager.clearRetry(URL);
        assertTrue(DownloadRetryManager.shouldRetry(URL));
    }

    @Test
    public void aRejectedTaskIsToldWhy() {
        AtomicReference<RejectedExecutionException> told = new AtomicReference<>();
        RejectedAwareTask task = told::set;
        ThreadPoolExecutor busy = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new SynchronousQueue<>(),
                new CallbackRejectedExecutionHandler("queue full"));
        busy.shutdown();

        busy.execute(new PriorityRunnable(task));

        assertEquals("queue full", told.get().getMessage());
    }
}
