package com.sy.adsdk.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Shows a loaded bitmap in an ImageView, unless the view has since been given another request.
 */
public class ImageTarget implements Target {
    public final WeakReference<ImageView> viewRef;
    public ImageRequest request;

    public ImageTarget(ImageView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onLoaded(Object resource, ImageSource source) {
        ImageView view = viewRef.get();
        if (view == null || !(resource instanceof Bitmap)) {
            return;
        }
        // A later load on the same view re-tags it, so a late result of this request is dropped.
        if (request != null && !request.requestTag.equals(view.getTag(com.sy.adsdk.R.id.syad_ad_pic_flow_image_tag))) {
            return;
        }
        new ImageBitmapSetter(this, view, (Bitmap) resource).run();
    }
}
