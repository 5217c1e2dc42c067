package com.engine.turbo.tn;

import android.content.Context;

import com.anythink.banner.api.ATBannerView;

/** The app's banner view: an AnyThink banner for the placement set on it. */
public class MKBannerView extends ATBannerView {
    public MKBannerView(Context context) {
        super(context);
    }
}
