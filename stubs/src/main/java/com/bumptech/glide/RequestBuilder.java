// Stand-in for Glide (com.bumptech.glide.RequestBuilder): shows the placeholder, fetches and decodes the image
// off the main thread and shows it, or the error image when the URL is empty or the load fails. No
// animation, no cache.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder {
    private final String url;
    private final RequestOptions options = new RequestOptions();

    RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder dontAnimate() {
        return this;
    }

    public RequestBuilder placeholder(int resourceId) {
        options.placeholder(resourceId);
        return this;
    }

    public RequestBuilder apply(RequestOptions other) {
        options.apply(other);
        return this;
    }

    public void into(ImageView view) {
        RequestManager.TARGETS.put(view, this);
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        if (url == null || url.isEmpty()) {
            done(view, null);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        Thread loader = new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap loaded = bitmap;
            main.post(() -> done(view, loaded));
        });
        loader.setDaemon(true);
        loader.start();
    }

    private void done(ImageView view, Bitmap bitmap) {
        if (RequestManager.TARGETS.get(view) != this) {
            return;
        }
        RequestManager.TARGETS.remove(view);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (options.errorId != 0) {
            view.setImageResource(options.errorId);
        }
    }
}
