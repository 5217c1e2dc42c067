package ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import cn.jl.ad.sdk.jlapi.JlNativeExpress;

import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdData;

/**
 * One loaded express ad as native ad data: rendering shows it in the container and forwards its show, click and
 * close events to the adapter that loaded it.
 */
public class AdItem extends WMNativeAdData {
    public final Activity activity;
    public final JlNativeExpress express;
    public final WMCustomNativeAdapter adapter;

    public AdItem(Activity activity, JlNativeExpress express, WMCustomNativeAdapter adapter) {
        this.activity = activity;
        this.express = express;
        this.adapter = adapter;
    }

    @Override
    public void render(ViewGroup container) {
        express.setAdInteractionListener(new JlNativeExpress.AdInteractionListener() {
            @Override
            public void a() {
                adapter.callNativeAdClick(AdItem.this);
            }
            @Override
            public void b() {
                adapter.callNativeAdClosed(AdItem.this);
            }
            @Override
            public void c() {
                adapter.callNativeAdShow(AdItem.this);
            }
        });
        express.showAd(activity, container);
    }

    @Override
    public void destroy() {
        express.destroy();
    }
}
