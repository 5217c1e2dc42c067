package com.talnobex.okserver.task;

import java.util.concurrent.RejectedExecutionException;

/**
 * A task that is told when its executor rejects it.
 */
public interface RejectedAwareTask {

    void onRejectedExecution(RejectedExecutionException exception);
}
