/*
 * Keeps pending download tasks in a priority queue ordered by DownloadTaskComparator. Both methods
 * are synchronized on the instance, so adding and searching never interleave. contains checks
 * whether a task with the given download id is already queued.
 */
package com.sy.adsdk.core;

import android.text.TextUtils;

import com.sy.adsdk.core.download.SYDownloadTask;

import java.util.Iterator;
import java.util.PriorityQueue;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 下载任务队列
 */
public final class DownloadQueue {

    /**
     * 按优先级排序的下载任务
     */
    public final PriorityQueue<SYDownloadTask> pending = new PriorityQueue<>(10, DownloadTaskComparator.INSTANCE);

    /**
     * 入队
     */
    public final synchronized void enqueue(@NotNull SYDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        this.pending.offer(task);
    }

    /**
     * 任务队列是否包含指定下载ID
     */
    public final synchronized boolean contains(@NotNull String id) {
        Intrinsics.checkNotNullParameter(id, "downloadId");
        // The scan is linear. PriorityQueue's iterator follows no priority order, which does not
        // matter for a membership test. TextUtils.equals also accepts a task whose download id is
        // null.
        Iterator<SYDownloadTask> iterator = this.pending.iterator();
        while (iterator.hasNext()) {
            SYDownloadTask next = iterator.next();
            if (TextUtils.equals(next.getDownloadId(), id)) {
                return true;
            }
        }
        return false;
    }
}
