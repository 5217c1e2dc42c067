// Stand-in for the WindMill mediation SDK's host side of a custom network: it creates the adapter named in the
// server config by class name, hands it the server extras and drives it as the SDK does (init, load, ready,
// bidding result, show, release). Each callback the adapter sends back is kept, in order, in events.
package com.windmill.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMCustomAdapterHost {
    public final List<String> events = new ArrayList<>();
    public final Object adapter;
    public final Map<String, Object> serverExtras;
    public final Map<String, Object> localExtras = new HashMap<>();
    public final int biddingType;

    public WMCustomAdapterHost(String className, Map<String, Object> serverExtras, int biddingType)
            throws ReflectiveOperationException {
        this.serverExtras = serverExtras;
        this.biddingType = biddingType;
        adapter = Class.forName(className).getDeclaredConstructor().newInstance();
        if (adapter instanceof WMCustomAdapterProxy) {
            ((WMCustomAdapterProxy) adapter).host = this;
        } else {
            ((WMCustomAdAdapter) adapter).host = this;
        }
    }

    public void init(Context context) {
        ((WMCustomAdapterProxy) adapter).initSdk(context, serverExtras);
    }

    public void load(Activity activity, ViewGroup container) {
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).loadAd(activity, container, localExtras, serverExtras);
        } else if (adapter instanceof WMCustomVideoAdapter) {
            ((WMCustomVideoAdapter) adapter).loadAd(activity, localExtras, serverExtras);
        } else {
            ((WMCustomNativeAdapter) adapter).g(activity, localExtras, serverExtras);
        }
    }

    public boolean isReady() {
        if (adapter instanceof WMCustomSplashAdapter) {
            return ((WMCustomSplashAdapter) adapter).isLoaded();
        } else if (adapter instanceof WMCustomVideoAdapter) {
            return ((WMCustomVideoAdapter) adapter).isLoaded();
        }
        return ((WMCustomNativeAdapter) adapter).f();
    }

    public void notifyBiddingResult(boolean win, String price) {
        if (adapter instanceof WMCustomVideoAdapter) {
            ((WMCustomVideoAdapter) adapter).f(win, price, new HashMap<>());
        } else {
            ((WMCustomAdAdapter) adapter).notifyBiddingResult(win, price, new HashMap<>());
        }
    }

    public void show(Activity activity, ViewGroup container) {
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).show(activity, container, localExtras);
        } else if (adapter instanceof WMCustomVideoAdapter) {
            ((WMCustomVideoAdapter) adapter).show(activity, new HashMap<>(), localExtras);
        } else {
            for (WMNativeAdData ad : ((WMCustomNativeAdapter) adapter).e()) {
                ad.render(container);
            }
        }
    }

    public void destroy() {
        if (adapter instanceof WMCustomAdapterProxy) {
            ((WMCustomAdapterProxy) adapter).destroy();
        } else if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).release();
        } else if (adapter instanceof WMCustomVideoAdapter) {
            ((WMCustomVideoAdapter) adapter).release();
        } else {
            ((WMCustomNativeAdapter) adapter).d();
        }
    }

    public void report(String event) {
        events.add(event);
    }
}
