// Stand-in for the WindMill mediation SDK: what its interstitial and reward adapters share. The host calls the
// named methods (and f for the bidding result); each named one hands on to its short-named twin.
package com.windmill.sdk.custom;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomVideoAdapter extends WMCustomAdAdapter {
    public void release() {
        c();
    }

    public boolean isLoaded() {
        return d();
    }

    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        e(activity, localExtras, serverExtras);
    }

    public void show(Activity activity, HashMap<String, String> options, Map<String, Object> localExtras) {
        g(activity, options, localExtras);
    }

    public void c() {
    }

    public boolean d() {
        return false;
    }

    public void e(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
    }

    public void f(boolean win, String price, Map<String, Object> extData) {
        notifyBiddingResult(win, price, extData);
    }

    public void g(Activity activity, HashMap<String, String> options, Map<String, Object> localExtras) {
    }
}
