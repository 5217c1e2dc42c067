// Stand-in for the JL ad SDK: what its loaded ads share (their eCPM, valid until destroyed) and the placeholder
// view that a shown ad puts on screen.
package cn.jl.ad.sdk.jlapi;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public abstract class JlAd {
    private final double ecpm = AdSdk.ecpm;
    private boolean valid = true;

    public double getEcpm() {
        return ecpm;
    }

    public boolean isValid() {
        return valid;
    }

    public void destroy() {
        valid = false;
    }

    void addAdView(ViewGroup container) {
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.rgb(255, 152, 0));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
