/*
 * Acts only on the two download outcomes, which share one event layout keyed plgbizkey, plgver and
 * plgurl. Cost is measured from the startTime given to the constructor. Failure adds the error
 * code but drops the message. Size, progress, start and update calls are ignored, and chunk data
 * is not written anywhere by this class.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import java.io.File;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 插件下载监听器
 * 
 * 监听插件下载的各种状态变化，包括：
 * - 下载大小信息
 * - 下载进度更新
 * - 下载块数据
 * - 下载成功/失败
 * - 下载开始/更新
 * 
 * 下载成功或失败时统计耗时并上报事件；下载成功后把插件版本号和下载文件路径交给插件回调。
 */
public final class PluginDownloadListener implements FileDownloader.DownloadListener {
    /** 插件信息 */
    public final AdActionSession plugin;
    /** 下载开始时间戳 */
    public final long startTime;
    /** 插件版本号 */
    public final int version;
    /** 插件下载URL */
    public final String url;
    /** 下载文件 */
    public final File downloadFile;

    /**
     * 构造函数
     * @param plugin 插件信息
     * @param startTime 下载开始时间
     * @param version 插件版本号
     * @param url 插件下载URL
     * @param downloadFile 下载文件
     */
    public PluginDownloadListener(AdActionSession plugin, long startTime, int version, String url, File downloadFile) {
        // startTime must be a System.currentTimeMillis() value, since cost is computed against
        // that clock.
        this.plugin = plugin;
        this.startTime = startTime;
        this.version = version;
        this.url = url;
        this.downloadFile = downloadFile;
    }

    /**
     * 下载大小回调
     * @param size 下载大小
     */
    @Override
    public void onDownloadSize(long size) {
    }

    /**
     * 下载进度回调
     * @param downloaded 已下载大小
     * @param total 总大小
     */
    @Override
    public void onDownloadProgress(long downloaded, long total) {
    }

    /**
     * 下载数据块回调
     * @param offset 数据偏移量
     * @param content 数据内容
     */
    @Override
    public void onDownloadChunk(long offset, @NotNull byte[] content) {
        // The chunk is checked for null and otherwise ignored.
        Intrinsics.checkNotNullParameter(content, "content");
    }

    /**
     * 下载成功回调
     * 统计下载耗时，上报事件，并通知下载完成
     */
    @Override
    public void onDownloadSuccess() {
        // For example, a startTime of 1000 and a finish at 3500 report a cost of 2500 ms.
        long consumedTime = System.currentTimeMillis() - startTime;

        long j = consumedTime;
        String bizKey = plugin.bizKey;
        int pluginVersion = version;
        String pluginUrl = url;

        // Throws if the session has no bizKey or the URL is null, before any event is recorded.
        Intrinsics.checkNotNullParameter(bizKey, "key");
        Intrinsics.checkNotNullParameter(pluginUrl, "url");
        EventParams eventParams = new EventParams();
        eventParams.putExtra("plgbizkey", bizKey);
        eventParams.putExtra("plgver", Integer.valueOf(pluginVersion));
        eventParams.putExtra("plgurl", pluginUrl);
        eventParams.cost = j;

        EventTracker.Companion.getInstance().recordEvent("sdk_plg_dld_suc", eventParams);
        Logger logger = Logger.instance;
        // The logged figure uses the session's own startTime, which can differ from this
        // listener's, so it may not match the reported cost.
        if (Logger.enabled) {
            logger.log("plugin download cost=" + (System.currentTimeMillis() - plugin.startTime));
        }

        // Without a callback, only the event is recorded.
        Function2 callback = plugin.callback;
        if (callback != null) {
            Integer valueOf = Integer.valueOf(version);
            String absolutePath = downloadFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "downloadFile.absolutePath");
            callback.invoke(valueOf, absolutePath);
        }
    }

    /**
     * 下载失败回调
     * 统计失败信息，上报事件
     * @param errorCode 错误代码
     * @param msg 错误消息
     */
    @Override
    public void onDownloadFailed(int errorCode, @Nullable String msg) {
        // Failure measures cost the same way but invokes no callback and does not report msg.
        long consumedTime = System.currentTimeMillis() - startTime;

        long j = consumedTime;
        String bizKey = plugin.bizKey;
        int pluginVersion = version;
        String pluginUrl = url;

        Intrinsics.checkNotNullParameter(bizKey, "key");
        Intrinsics.checkNotNullParameter(pluginUrl, "url");
        EventParams pluginParams = new EventParams();
        pluginParams.putExtra("plgbizkey", bizKey);
        pluginParams.putExtra("plgver", Integer.valueOf(pluginVersion));
        pluginParams.putExtra("plgurl", pluginUrl);
        pluginParams.errorCode = errorCode;
        pluginParams.cost = j;
        EventTracker.Companion.getInstance().recordEvent("sdk_plg_dld_fail", pluginParams);
    }

    /**
     * 下载开始回调
     */
    @Override
    public void onDownloadStart() {
    }

    /**
     * 下载更新回调
     * @param progress 下载进度
     * @param downloaded 已下载大小
     */
    @Override
    public void onDownloadUpdate(long progress, long downloaded) {
    }
}
