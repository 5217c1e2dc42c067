package com.sy.adsdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * One image load: memory cache, then disk cache, then the network. The result goes to the target
 * and the options' listener on the main thread; then the queue runs the requests waiting for the
 * same key.
 */
public class ImageRequest implements Runnable, Comparable<ImageRequest> {
    public final SdkEntry engine;
    public final RequestQueue owner;
    public final Target target;
    public final LoadOptions requestInfo;
    public final String key;
    public final String requestTag;
    public final Fetcher loader = new Fetcher();
    public volatile boolean finished;
    public volatile boolean cancelled;

    public ImageRequest(SdkEntry engine, RequestQueue owner, Target target, LoadOptions options) {
        this.engine = engine;
        this.owner = owner;
        this.target = target;
        this.requestInfo = options;
        this.key = md5(options.url + "_" + options.width + "x" + options.height + "_" + options.cornerRadius);
        this.requestTag = "picflow_" + key;
    }

    @Override
    public void run() {
        try {
            ImageSource source = ImageSource.MEMORY;
            ImageCache cache = owner.getListener();
            Bitmap bitmap = cache.memoryCache.get(key);
            if (bitmap == null && cache.diskCache != null) {
                File file = cache.diskCache.get(key);
                if (file != null) {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                    source = ImageSource.DISK;
                }
            }
            if (bitmap == null) {
                bitmap = loader.fetch(this);
                source = ImageSource.NETWORK;
                if (bitmap != null) {
                    RoundedCornersTransform transform = requestInfo.transform;
                    if (transform == null && requestInfo.cornerRadius > 0) {
                        transform = new RoundedCornersTransform(requestInfo.cornerRadius);
                    }
                    if (transform != null) {
                        bitmap = transform.transform(bitmap);
                    }
                    cache.putBitmap(key, bitmap);
                }
            }
            if (bitmap == null) {
                throw new LoadException("cannot decode " + requestInfo.describe());
            }
            cache.memoryCache.put(key, bitmap);
            deliver(bitmap, source, null);
        } catch (Throwable e) {
            deliver(null, null, e);
        } finally {
            finished = true;
            owner.resumePending(key);
        }
    }

    public void deliver(final Bitmap bitmap, final ImageSource source, final Throwable error) {
        if (cancelled) {
            return;
        }
        ThreadManager.postToMain(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                LoadListener listener = requestInfo.result;
                if (error != null) {
                    Logger.instance.log("image load failed " + requestInfo.describe() + ": " + error);
                    if (listener != null) {
                        listener.onFailure(error);
                    }
                    return;
                }
                if (target != null) {
                    target.onLoaded(bitmap, source);
                }
                if (listener != null) {
                    listener.onSuccess(bitmap, source);
                }
            }
        });
    }

    /**
     * Earlier priority first, then the older request.
     */
    @Override
    public int compareTo(ImageRequest other) {
        int byPriority = requestInfo.priority.compareTo(other.requestInfo.priority);
        return byPriority != 0 ? byPriority : Long.compare(requestInfo.createTime, other.requestInfo.createTime);
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    /**
     * Downloads the image over HTTP; cancel disconnects a download in flight.
     */
    public static class Fetcher {
        public volatile HttpURLConnection connection;

        public Bitmap fetch(ImageRequest request) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.requestInfo.url).openConnection();
            connection = conn;
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new LoadException("http " + conn.getResponseCode() + " " + request.requestInfo.url);
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
                connection = null;
            }
        }

        public void cancel(ImageRequest request) {
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
