/*
 * Passes a download's events for the current task of one ActiveWork to the SYDownloadProcessor
 * singleton. Start, pause, success and failure become status updates, while progress and received
 * chunks are forwarded as they are. A failure is also broadcast with its code and message. Only
 * success, failure and pause invoke onFinished, each after the processor records the new status.
 * Each handler fetches the singleton again and catches every Throwable, so nothing thrown reaches
 * the caller.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.core.download.SYDownloadManager;
import com.sy.adsdk.core.download.SYDownloadProcessor;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadTaskCallback implements DownloadWork.DownloadCallback {
    /**
     * The work's currentTask is read again on each callback, so every event is reported against
     * whatever task the work holds at that moment.
     */
    public final ActiveWork task;
    /**
     * Run after a success, failure or pause; never on start, progress, chunk or resume.
     */
    public final Function0 onFinished;

    public DownloadTaskCallback(final ActiveWork task, final Function0 onFinished) {
        this.task = task;
        this.onFinished = onFinished;
    }

    @Override
    public void onDownloadStart() {
        try {
            final SYDownloadProcessor instance = SYDownloadProcessor.Companion.getInstance();
            instance.updateDownloadStatus(this.task.currentTask, SYDownloadManager.STATUS_DOWNLOADING);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onDownloadUpdate(final long n, final long n2) {
        try {
            final SYDownloadProcessor instance = SYDownloadProcessor.Companion.getInstance();
            instance.updateDownloadProgress(this.task.currentTask, n, n2);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onChunkReceived(final long offset, @NotNull final byte[] array) {
        try {
            final SYDownloadProcessor instance = SYDownloadProcessor.Companion.getInstance();
            // Chunks are keyed by the task's URL rather than by the task object when handed to
            // dispatchChunk.
            final String url = this.task.currentTask.getUrl();
            instance.dispatchChunk(url, offset, array);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onSuccess() {
        try {
            final SYDownloadProcessor instance = SYDownloadProcessor.Companion.getInstance();
            instance.updateDownloadStatus(this.task.currentTask, SYDownloadManager.STATUS_COMPLETED);
            this.onFinished.invoke();
        } catch (Throwable t) {
        }
    }

    @Override
    public void onFailure(final int n, @Nullable final String s) {
        try {
            final SYDownloadProcessor instance = SYDownloadProcessor.Companion.getInstance();
            instance.updateDownloadStatus(this.task.currentTask, SYDownloadManager.STATUS_FAILED);
            final SYDownloadProcessor instance2 = SYDownloadProcessor.Companion.getInstance();
            instance2.broadcastDownloadFailure(this.task.currentTask, n, s);
            this.onFinished.invoke();
        } catch (Throwable t) {
        }
    }

    @Override
    public void onPaused(long totalBytes, final long downloadedBytes) {
        try {
            // The byte counts from the pause are stored on the task before PAUSED is published, so
            // the task already carries them when the processor receives it.
            this.task.currentTask.setTotalBytes(totalBytes);
            this.task.currentTask.setDownloadedBytes(downloadedBytes);
            final SYDownloadProcessor instance = SYDownloadProcessor.Companion.getInstance();
            instance.updateDownloadStatus(this.task.currentTask, SYDownloadManager.STATUS_PAUSED);
            this.onFinished.invoke();
        } catch (Throwable t) {
        }
    }

    /**
     * Resume events publish nothing; the status stays as the last handler left it.
     */
    @Override
    public void onResume(final long n) {
    }
}
