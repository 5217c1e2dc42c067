/*
 * Loads an image into an ImageView through a RequestQueue, using this loader's LoadOptions. load
 * shows the placeholder, cancels the request whose tag is stored on the view, then wraps the view
 * in an ImageTarget and builds an ImageRequest. It tags the view with the new request and submits
 * it. Failures are passed to options.result when one is set.
 */
package com.sy.adsdk.core;

import android.widget.ImageView;

import com.sy.adsdk.R;

/**
 * 通用图片加载器
 */
public class PicFlowLoader {

    public final LoadOptions options = new LoadOptions();
    public final RequestQueue requestManager;
    public final SdkEntry engine;

    public PicFlowLoader(SdkEntry runtime, RequestQueue requestMgr) {
        this.engine = runtime;
        this.requestManager = requestMgr;
    }

    public void load(ImageView target) {
        // A null target is reported through the result callback, if any, instead of throwing.
        if (target == null) {
            Logger.log("Target ImageView must not be null");
            if (this.options.result != null) {
                this.options.result.onFailure(new LoadException("Target ImageView is null"));
            }
            return;
        }
        try {
            if (this.options.placeholderResId != 0) {
                target.setImageResource(this.options.placeholderResId);
            }
            final Object oldTag = target.getTag(R.id.syad_ad_pic_flow_image_tag);
            // 取消该 ImageView 上一次的图片请求
            if (oldTag instanceof String) {
                String obj = oldTag.toString();
                // Only tags carrying the picflow_ prefix count as earlier requests. The text after
                // the prefix is the id given to cancelRequest.
                if (obj.startsWith("picflow_")) {
                    obj = obj.substring("picflow_".length());
                    this.requestManager.cancelRequest(obj);
                }
            }
            final ImageTarget imgTarget = new ImageTarget(target);
            final ImageRequest imgReq = new ImageRequest(this.engine, this.requestManager, imgTarget, options);
            // The tag is stored before submitting, so a later load on the same view can find and
            // cancel this request.
            target.setTag(R.id.syad_ad_pic_flow_image_tag, imgReq.requestTag);
            imgTarget.request = imgReq;
            this.requestManager.submitRequest(imgReq, true);
        } catch (Throwable e) {
            Logger.INSTANCE.logThrowable(e);
            if (this.options.result != null) {
                this.options.result.onFailure(new LoadException(e));
            }
        }
    }
}
