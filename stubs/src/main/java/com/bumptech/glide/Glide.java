// Stand-in for Glide (com.bumptech.glide.Glide, an AAR): image loading into an ImageView.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
