/*
 * Handles tasks that a thread pool rejects by telling the task about the rejection instead of
 * throwing to the submitter.
 */
package com.talnobex.okserver.task;

import android.util.Log;

import go.StringDecoder;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class CallbackRejectedExecutionHandler implements RejectedExecutionHandler {

    public final String errorMessage;

    public CallbackRejectedExecutionHandler(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        try {
            RejectedExecutionException exception = new RejectedExecutionException(errorMessage);

            if (r instanceof PriorityRunnable) {
                Object obj = ((PriorityRunnable) r).obj;

                if (obj instanceof RejectedAwareTask) {
                    ((RejectedAwareTask) obj).onRejectedExecution(exception);
                }
            }
        } catch (Throwable e) {
            Log.e(StringDecoder.decode(""),  StringDecoder.decode("") + e);
        }
    }

}
