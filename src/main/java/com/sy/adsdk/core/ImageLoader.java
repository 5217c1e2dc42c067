/*
 * Entry points for loading ad images through a PicFlowLoader, which the ad manager creates for
 * each URL. loadInto and ImageRequest.start load into an ImageView only while its context is
 * alive, and they set the caller's callback as the loader's result listener. loadBitmap instead
 * submits a request with its own target, which hands the bitmap straight to the callback. An empty
 * URL, a null view or context, or a dead context returns without calling any callback. Loader
 * errors are logged, not thrown.
 */
package com.sy.adsdk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

public class ImageLoader {

    /**
     * 加载图片到 ImageView
     *
     * @param imageView 目标 ImageView
     * @param url       图片 URL
     */
    public static void loadInto(ImageView imageView, String url, ImageCallback callback) {
        if (Logger.enabled) {
            Logger.INSTANCE.log("url=" + url + " ,corners=0");
        }
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        try {
            boolean isContextAlive = isContextAlive(imageView.getContext());
            // If the Activity is finishing or destroyed, nothing is loaded and the callback is
            // never called.
            if (isContextAlive) {
                PicFlowLoader loader = SdkEntry.getAdManager(imageView.getContext()).createLoader(url);
                // The adapter becomes the loader's result listener, so load outcomes reach the
                // caller's callback.
                BitmapCallbackAdapter adapter = new BitmapCallbackAdapter(callback);
                loader.options.result = adapter;
                loader.load(imageView);
                return;
            }
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
        }

    }

    /**
     * 直接获取 Bitmap
     *
     * @param context Context
     * @param url     图片 URL
     */
    public static void loadBitmap(Context context, String url, int width, ImageCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (Logger.enabled) {
            Logger.INSTANCE.log("开始加载图片 url=" + url);
        }
        PicFlowLoader loader = SdkEntry.getAdManager(context).createLoader(url);
        // A positive width becomes the RoundedCornersTransform argument; zero or less leaves the
        // loader's transform as createLoader set it.
        if (width > 0) {
            loader.options.transform = new RoundedCornersTransform(width);
        }
        Target target = new Target() {
            @Override
            public void onLoaded(Object resource, ImageSource source) {
                // Casts the resource to Bitmap, so this target expects the request to deliver a
                // bitmap.
                Bitmap bitmap = (Bitmap) resource;
                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            }
        };
        try {
            com.sy.adsdk.core.ImageRequest request = new com.sy.adsdk.core.ImageRequest(loader.engine, loader.requestManager, target, loader.options);
            loader.requestManager.submitRequest(request, true);
        } catch (Throwable e) {
            Logger.log(e);
            // A submission error goes to whatever result listener createLoader set. callback is
            // not called here, because this method never assigns options.result.
            LoadListener listener = loader.options.result;
            if (listener != null) {
                listener.onFailure(new LoadException(e));
            }
        }
    }

    /**
     * 检查 Context 是否有效
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        // Only an Activity can count as dead; any other non-null context is treated as alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }


    /**
     * 图片加载回调接口
     */
    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(Throwable e);
    }

    public static class ImageRequest {

        public ImageView target;
        public String url;
        public int cornerRadius;
        public ImageLoader.ImageCallback callback;
        public int width;
        public int height;
        public int placeholder;

        public void start() {
            if (Logger.enabled) {
                Logger.INSTANCE.log("url=" + url + " ,corners=0");
            }
            if (TextUtils.isEmpty(url) || target == null) {
                return;
            }
            try {
                boolean isContextAlive = isContextAlive(target.getContext());
                if (isContextAlive) {
                    PicFlowLoader loader = SdkEntry.getAdManager(target.getContext()).createLoader(url);
                    // The corner radius is overridden only when positive. Width, height and
                    // placeholder are always copied, so unset fields pass 0.
                    if (cornerRadius > 0) {
                        loader.options.cornerRadius = cornerRadius;
                    }
                    LoadOptions options = loader.options;
                    options.width = width;
                    options.height = height;
                    options.placeholderResId = placeholder;
                    options.result = new ImageLoadListener(this);
                    loader.load(target);
                }
            } catch (Throwable e) {
                Logger.INSTANCE.logThrowable(e);
            }

        }
    }
}
