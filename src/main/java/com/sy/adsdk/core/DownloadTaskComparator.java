package com.sy.adsdk.core;

import com.sy.adsdk.core.download.SYDownloadTask;

import java.util.Comparator;

/**
 * Queue order of DownloadQueue: higher priority first, then the older task.
 */
public final class DownloadTaskComparator implements Comparator<SYDownloadTask> {
    public static final DownloadTaskComparator INSTANCE = new DownloadTaskComparator();

    @Override
    public int compare(SYDownloadTask a, SYDownloadTask b) {
        int byPriority = Integer.compare(b.getPriority(), a.getPriority());
        return byPriority != 0 ? byPriority : Long.compare(a.getCreateTime(), b.getCreateTime());
    }
}
