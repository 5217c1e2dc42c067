package com.sy.adsdk.api.ad;

/** The host's listener on a download ad's app: its download and install. */
public interface SYDownloadListener {
    void onDownloadStart();

    void onDownloadUpdate(long downloadedBytes, long totalBytes);

    void onDownloadPaused();

    void onDownloadFailed();

    void onDownloadCompleted();

    void onInstalled();
}
