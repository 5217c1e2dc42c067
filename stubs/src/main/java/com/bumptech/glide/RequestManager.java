// Stand-in for Glide (com.bumptech.glide.RequestManager): starts loads and clears a view's load.
package com.bumptech.glide;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class RequestManager {
    /** The load each view shows last; a load that finishes after it was cleared or replaced is dropped. */
    static final Map<View, RequestBuilder> TARGETS = new WeakHashMap<>();

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }

    public void clear(View view) {
        TARGETS.remove(view);
    }
}
