/*
 * Schedules image requests so that only one request per key runs at a time. submitRequest records
 * a request as running under its key, or parks it in a per-key pending list while an unfinished
 * request for that key is running. It then sorts the waiting requests and hands the first one to
 * the ThreadManager executor. resumePending, which cancelRequest reaches through the request's
 * owner, clears the running entry and resubmits the parked requests for that key.
 */
package com.sy.adsdk.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestQueue {
    public SdkEntry context;
    /**
     * Maps each key to the request now loading for it; a resubmission overwrites the entry and
     * resumePending removes it.
     */
    public final Map<String, ImageRequest> runningRequests = Collections.synchronizedMap(new HashMap<String, ImageRequest>());
    /**
     * CopyOnWriteArrayList, so resumePending can iterate a snapshot while submitRequest adds to
     * the same list.
     */
    public final Map<String, CopyOnWriteArrayList<ImageRequest>> pendingRequests = new ConcurrentHashMap();
    public final Deque<ImageRequest> requestQueue = new ArrayDeque();
    public ImageCache listener;

    public RequestQueue(SdkEntry context, ImageCache listener) {
        this.context = context;
        this.listener = listener;
    }

    public ImageCache getListener() {
        return this.listener;
    }

    public PicFlowLoader createLoader(String url) {
        PicFlowLoader loader = new PicFlowLoader(this.context, this);
        loader.options.sourceType = RequestInfo.SourceType.NETWORK;
        loader.options.url = url;
        return loader;
    }

    public void resumePending(String key) {
        try {
            // The running entry is removed first, and the requests are resubmitted with
            // isInitialRequest false, so they skip the parking check and are never parked again.
            this.runningRequests.remove(key);
            if (this.pendingRequests.containsKey(key)) {
                List<ImageRequest> requestList = (List)this.pendingRequests.get(key);
                ArrayList<ImageRequest> submitted = new ArrayList();
                if (requestList == null || requestList.isEmpty()) {
                    return;
                }

                if (Logger.enabled) {
                    Logger.log("前一次网络请求" + key + "结束，开始执行pending request");
                }

                Iterator<ImageRequest> iterator = requestList.iterator();

                while(iterator.hasNext()) {
                    ImageRequest pendingRequest = (ImageRequest)iterator.next();
                    // Resubmitted in arrival order; each becomes the running request in turn, so
                    // with two pending requests the second ends up in runningRequests.
                    this.submitRequest(pendingRequest, false);
                    submitted.add(pendingRequest);
                }

                // Removes only the requests submitted above; one added by another thread during
                // the loop is absent from the iterator's snapshot and stays for the next resume.
                requestList.removeAll(submitted);
            }
        } catch (Throwable throwable) {
            Logger.logThrowable(throwable);
        }

    }

    public void submitRequest(ImageRequest request, boolean isInitialRequest) {
        try {
            if (Logger.enabled) {
                StringBuilder builder = new StringBuilder();
                builder.append("submitRequest key=");
                builder.append(request.key);
                builder.append(", id=");
                long createTime;
                if (request.requestInfo != null) {
                    createTime = request.requestInfo.createTime;
                } else {
                    createTime = 0L;
                }

                builder.append(createTime);
                Logger.log(builder.toString());
            }

            if (isInitialRequest && this.runningRequests.containsKey(request.key)) {
                ImageRequest pending = (ImageRequest)this.runningRequests.get(request.key);
                if (pending != null) {
                    CopyOnWriteArrayList<ImageRequest> pendingList = (CopyOnWriteArrayList)this.pendingRequests.get(request.key);
                    if (pendingList == null) {
                        pendingList = new CopyOnWriteArrayList();
                    }

                    pendingList.add(request);
                    this.pendingRequests.put(request.key, pendingList);
                    // If the running request has already finished, the new request is taken back
                    // out of the pending list and continues below to run itself.
                    if (pending.finished) {
                        pendingList.remove(request);
                    } else {
                        if (Logger.enabled) {
                            Logger.log("前一次网络加载" + pending.key + "未完成，进入pending列表等待");
                            return;
                        }

                        return;
                    }
                }
            }

            // The request is marked running before it is queued, so another first submission with
            // the same key is parked from here on.
            this.runningRequests.put(request.key, request);
            this.requestQueue.add(request);
            ArrayList<ImageRequest> queueList;
            if (!this.requestQueue.isEmpty()) {
                queueList = new ArrayList(this.requestQueue);
                // Only the first request in ImageRequest's natural order is submitted on each
                // call, which may be an older waiting request rather than the one just added; the
                // rest stay in requestQueue.
                Collections.sort(queueList);
                Iterator<ImageRequest> iterator = queueList.iterator();
                if (!iterator.hasNext()) {
                    return;
                }

                ImageRequest nextRequest = (ImageRequest)iterator.next();
                if (ThreadManager.getExecutor() != null) {
                    ThreadManager.getExecutor().submit(nextRequest);
                }
                this.requestQueue.remove(nextRequest);
            }

        } catch (Throwable throwable) {
            Logger.INSTANCE.logThrowable(throwable);
        }
    }

    public void cancelRequest(String requestKey) {
        try {
            ImageRequest request = (ImageRequest)this.runningRequests.get(requestKey);
            if (request != null) {
                try {
                    // The request is marked cancelled, its parked requests are released through
                    // its owner, and then its loader is told to cancel; a failure is logged and
                    // the pending entry is still dropped below.
                    request.cancelled = true;
                    request.owner.resumePending(request.key);
                    request.loader.cancel(request);
                } catch (Throwable throwable) {
                    Logger.INSTANCE.logThrowable(throwable);
                }
            }

            // With no running request for the key, any parked requests are discarded here without
            // running.
            if (this.pendingRequests.containsKey(requestKey)) {
                this.pendingRequests.remove(requestKey);
            }

        } catch (Exception e) {
            Logger.INSTANCE.logThrowable(e);
        }
    }
}
