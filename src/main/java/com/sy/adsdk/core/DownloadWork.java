package com.sy.adsdk.core;

/**
 * Hands a FileDownloader's events on to a download task's DownloadCallback.
 */
public final class DownloadWork implements FileDownloader.DownloadListener {

    /**
     * Events of one download; sizes are (total, downloaded). onPaused gives the bytes kept so far.
     */
    public interface DownloadCallback {
        void onDownloadStart();

        void onDownloadUpdate(long totalBytes, long downloadedBytes);

        void onChunkReceived(long offset, byte[] content);

        void onSuccess();

        void onFailure(int errorCode, String errorMsg);

        void onPaused(long totalBytes, long downloadedBytes);

        void onResume(long offset);
    }

    private final DownloadCallback callback;

    public DownloadWork(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloadStart() {
        callback.onDownloadStart();
    }

    @Override
    public void onDownloadSize(long size) {
    }

    @Override
    public void onDownloadProgress(long downloaded, long total) {
        callback.onDownloadUpdate(total, downloaded);
    }

    @Override
    public void onDownloadChunk(long offset, byte[] content) {
        callback.onChunkReceived(offset, content);
    }

    @Override
    public void onDownloadSuccess() {
        callback.onSuccess();
    }

    @Override
    public void onDownloadFailed(int errorCode, String msg) {
        callback.onFailure(errorCode, msg);
    }

    @Override
    public void onDownloadUpdate(long progress, long downloaded) {
    }

    @Override
    public void onDownloadPaused(long downloaded, long total) {
        callback.onPaused(total, downloaded);
    }
}
