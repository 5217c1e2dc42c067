/*
 * Turns download and install callbacks for an ad into tracking reports. Each callback first
 * compares the callback's request id with the ad currently held by the BaseAdView, and ignores
 * anything that belongs to another ad. Start, completion, install-start and installed each do the
 * same thing: they send that stage's tracking URLs as GET requests, using the ad's extra params as
 * headers. They then record an EventTracker event, once per ad, through a flag on the ad object.
 * Failure records an event with the error on every call, while pause and progress only do the
 * match. Exceptions during handling are logged, not thrown.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.core.download.SYDownloadListenerInner;
import com.sy.adsdk.core.download.SYDownloadTask;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadListenerImpl implements SYDownloadListenerInner {
    /**
     * The holder is read on every callback rather than cached, so a callback that arrives after
     * the holder has switched to another ad is filtered out by the request id check.
     */
    public final BaseAdView adsHolder;

    public DownloadListenerImpl(BaseAdView adsHolder) {
        this.adsHolder = adsHolder;
    }

    @Override
    public void onDownloadCompleted(@NotNull SYDownloadTask syDownloadTask) {
        // Throws if the task is null, before any other work is done.
        Intrinsics.checkNotNullParameter(syDownloadTask, "task");
        String taskRequest = syDownloadTask.getRequestId();
        AdBean adBean = this.adsHolder.getAdsBean();
        // Intrinsics.areEqual is a null-safe equals. If the held ad is missing, its id comes out
        // null, and a task whose id is also null still matches, which is why the ads null check
        // follows.
        if (Intrinsics.areEqual(taskRequest, adBean != null ? adBean.requestId : null)) {
            // Fetches the held ad again, this time as an AdConfigExt, which carries the tracking
            // URLs and the report flags.
            AdConfigExt ads = this.adsHolder.getAdsBean();
            if (ads != null) {
                try {
                    // downloadFinishReported makes this block run once per ad object; repeat
                    // completion callbacks skip straight to setting the flag.
                    if (!ads.downloadFinishReported) {
                        AdsTrackUrls ti = ads.trackUrls;
                        if (ti != null) {
                            // A null trackUrls or a null URL list skips the pings but still
                            // records the event below.
                            Iterable<String> urls = ti.downloadFinishUrls;
                            if (urls != null) {
                                for (String url : urls) {
                                    Intrinsics.checkNotNullExpressionValue(url, "it");
                                    ApiRequest request = new ApiRequest(url);
                                    // Extra params are read again for each URL and sent as request
                                    // headers; a null map sends the GET without them.
                                    Map<String, String> trackParams = ads.getExtraParams();
                                    if (trackParams != null) {
                                        request.addHeaders(trackParams);
                                    }
                                    // The result goes to NoopBooleanHandler.INSTANCE, and nothing
                                    // in this loop waits on it or checks it.
                                    request.sendGet(NoopBooleanHandler.INSTANCE);
                                }
                            }
                        }
                        EventParams params = ads.toReportParams();
                        Intrinsics.checkNotNullExpressionValue(params, "params");
                        // The event is recorded after the pings have been issued, with params
                        // built from the ad.
                        EventTracker.Companion.getInstance().recordEvent("sdk_ad_dld_finish", params);
                    }
                    // The flag is set only when the try block gets this far. If a ping or the
                    // event throws, the flag stays false, and a later completion callback for the
                    // same ad repeats the whole block, including URLs already sent.
                    ads.downloadFinishReported = true;
                } catch (Throwable e) {
                    // Any error is logged and swallowed, so a tracking problem does not propagate
                    // out of this listener method.
                    Logger.instance.logThrowable(e);
                }
            }
        }
    }

    @Override
    public void onDownloadFailed(@NotNull SYDownloadTask syDownloadTask, int code, @Nullable String message) {
        Intrinsics.checkNotNullParameter(syDownloadTask, "task");
        String taskRequest = syDownloadTask.getRequestId();
        AdBean adBean = this.adsHolder.getAdsBean();
        if (Intrinsics.areEqual(taskRequest, adBean != null ? adBean.requestId : null)) {
            AdConfigExt ads = this.adsHolder.getAdsBean();
            if (ads != null) {
                try {
                    // There is no once-only flag here: every failure callback for the matching ad
                    // records its own event, and no tracking URLs are sent.
                    EventParams params = ads.toReportParams();
                    // The error code and the possibly null message are copied onto the params
                    // before the null check that follows; a null params would throw here and be
                    // logged by the catch.
                    params.errorCode = code;
                    params.msg = message;
                    Intrinsics.checkNotNullExpressionValue(params, "params");
                    EventTracker.Companion.getInstance().recordEvent("sdk_ad_dld_fail", params);
                } catch (Throwable e) {
                    Logger.instance.logThrowable(e);
                }
            }
        }
    }

    @Override
    public void onDownloadPaused(@NotNull SYDownloadTask syDownloadTask) {
        Intrinsics.checkNotNullParameter(syDownloadTask, "task");
        String taskRequest = syDownloadTask.getRequestId();
        AdBean adBean = this.adsHolder.getAdsBean();
        if (Intrinsics.areEqual(taskRequest, adBean != null ? adBean.requestId : null)) {
            // Nothing further to do for a paused download.
        }
    }

    @Override
    public void onDownloadStart(@NotNull SYDownloadTask syDownloadTask) {
        Intrinsics.checkNotNullParameter(syDownloadTask, "task");
        String taskRequest = syDownloadTask.getRequestId();
        AdBean adBean = this.adsHolder.getAdsBean();
        if (Intrinsics.areEqual(taskRequest, adBean != null ? adBean.requestId : null)) {
            AdConfigExt ads = this.adsHolder.getAdsBean();
            if (ads != null) {
                try {
                    // Same once-only pattern as completion, guarded by downloadStartReported.
                    if (!ads.downloadStartReported) {
                        AdsTrackUrls ti = ads.trackUrls;
                        if (ti != null) {
                            // Uses the start URL list; headers, one GET per URL and the event
                            // follow the same steps as completion.
                            Iterable<String> urls = ti.downloadStartUrls;
                            if (urls != null) {
                                for (String url : urls) {
                                    Intrinsics.checkNotNullExpressionValue(url, "it");
                                    ApiRequest request = new ApiRequest(url);
                                    Map<String, String> trackParams = ads.getExtraParams();
                                    if (trackParams != null) {
                                        request.addHeaders(trackParams);
                                    }
                                    request.sendGet(NoopBooleanHandler.INSTANCE);
                                }
                            }
                        }
                        EventParams params = ads.toReportParams();
                        Intrinsics.checkNotNullExpressionValue(params, "params");
                        EventTracker.Companion.getInstance().recordEvent("sdk_ad_dld_start", params);
                    }
                    // As with completion, the flag is set only if nothing above threw, so a failed
                    // attempt is repeated on the next start callback for this ad.
                    ads.downloadStartReported = true;
                } catch (Throwable e) {
                    Logger.instance.logThrowable(e);
                }
            }
        }
    }

    @Override
    public void onDownloadUpdate(@NotNull SYDownloadTask syDownloadTask, long downloaded, long total) {
        Intrinsics.checkNotNullParameter(syDownloadTask, "task");
        String taskRequest = syDownloadTask.getRequestId();
        AdBean adBean = this.adsHolder.getAdsBean();
        if (Intrinsics.areEqual(taskRequest, adBean != null ? adBean.requestId : null)) {
            // Progress updates need no further handling here.
        }
    }

    @Override
    public void onInstallStart(@NotNull String requestId) {
        // Install callbacks receive only the request id string, not a task, and compare it with
        // the held ad's id in the same null-safe way.
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        AdBean current = this.adsHolder.getAdsBean();
        if (Intrinsics.areEqual(current != null ? current.requestId : null, requestId)) {
            AdConfigExt ads = this.adsHolder.getAdsBean();
            if (ads != null) {
                try {
                    // installStartReported guards this stage on its own, independent of the
                    // download flags; once it is set, later install-start callbacks send nothing.
                    if (!ads.installStartReported) {
                        AdsTrackUrls ti = ads.trackUrls;
                        if (ti != null) {
                            Iterable<String> urls = ti.installStartUrls;
                            if (urls != null) {
                                for (String url : urls) {
                                    Intrinsics.checkNotNullExpressionValue(url, "it");
                                    ApiRequest request = new ApiRequest(url);
                                    Map<String, String> trackParams = ads.getExtraParams();
                                    if (trackParams != null) {
                                        request.addHeaders(trackParams);
                                    }
                                    request.sendGet(NoopBooleanHandler.INSTANCE);
                                }
                            }
                        }
                        EventParams params = ads.toReportParams();
                        Intrinsics.checkNotNullExpressionValue(params, "params");
                        EventTracker.Companion.getInstance().recordEvent("sdk_ad_install_start", params);
                    }
                    ads.installStartReported = true;
                } catch (Throwable e) {
                    Logger.instance.logThrowable(e);
                }
            }
        }
    }

    @Override
    public void onInstalled(@NotNull String requestId) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        AdBean current = this.adsHolder.getAdsBean();
        if (Intrinsics.areEqual(current != null ? current.requestId : null, requestId)) {
            AdConfigExt ads = this.adsHolder.getAdsBean();
            if (ads != null) {
                try {
                    // Same pattern for the installed stage, keyed on installedReported and the
                    // installedUrls list.
                    if (!ads.installedReported) {
                        AdsTrackUrls ti = ads.trackUrls;
                        if (ti != null) {
                            Iterable<String> urls = ti.installedUrls;
                            if (urls != null) {
                                for (String url : urls) {
                                    Intrinsics.checkNotNullExpressionValue(url, "it");
                                    ApiRequest request = new ApiRequest(url);
                                    Map<String, String> trackParams = ads.getExtraParams();
                                    if (trackParams != null) {
                                        request.addHeaders(trackParams);
                                    }
                                    request.sendGet(NoopBooleanHandler.INSTANCE);
                                }
                            }
                        }
                        EventParams params = ads.toReportParams();
                        Intrinsics.checkNotNullExpressionValue(params, "params");
                        EventTracker.Companion.getInstance().recordEvent("sdk_ad_installed", params);
                    }
                    // Set even when there were no installed URLs, so the event is recorded only on
                    // the first pass that gets this far.
                    ads.installedReported = true;
                } catch (Throwable e) {
                    Logger.instance.logThrowable(e);
                }
            }
        }
    }
}
