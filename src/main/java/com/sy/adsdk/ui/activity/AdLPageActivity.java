package com.sy.adsdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.adsdk.R;
import com.sy.adsdk.core.Logger;
import com.sy.adsdk.ui.view.AdWebView;

import kotlin.Metadata;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@Metadata(bv = {1, 0, 3}, d1 = "\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0007¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0004", d2 = {"Lcom/sy/adsdk/ui/activity/AdLPageActivity;", "Landroid/app/Activity;", "<init>", "()V", "ADAarBuild_mainRelease"}, k = 1, mv = {1, 4, 0})
public final class AdLPageActivity extends Activity {
    public TextView titleView;
    public AdWebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syad_activity_landing_page);

        String landingUrl = this.getIntent().getStringExtra("landingpage");
        if (TextUtils.isEmpty(landingUrl)) {
            this.finish();
        } else {
            View findViewById = this.findViewById(R.id.syad_tv_title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.syad_tv_title)");
            this.titleView = (TextView) findViewById;

            findViewById = this.findViewById(R.id.syad_webview);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.syad_webview)");
            this.webView = (AdWebView) findViewById;

            webView.setListener(new AdWebView.TitleListener() {
                @Override
                public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
                    titleView.setText(title);
                }
            });

            // 加载URL时先判断land_header
            String landHeaderJson = this.getIntent().getStringExtra("land_header");
            Logger.instance.log("land header: " + landHeaderJson);
            if (!TextUtils.isEmpty(landHeaderJson)) {
                try {
                    JSONObject json = new JSONObject((String) landHeaderJson);
                    Map<String, String> headerMap = new LinkedHashMap<>();
                    Iterator<?> keys = json.keys();
                    Intrinsics.checkNotNullExpressionValue(keys, "json.keys()");
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Intrinsics.checkNotNullExpressionValue(key, "key");
                        String value = json.optString(key);
                        Intrinsics.checkNotNullExpressionValue(value, "json.optString(key)");
                        headerMap.put(key, value);
                    }
                    // 单独获取 User-Agent
                    if (headerMap.containsKey("User-Agent")) {
                        String userAgent = headerMap.get("User-Agent");
                        if (userAgent != null) {
                            WebSettings settings = webView.getSettings();
                            Intrinsics.checkNotNullExpressionValue(settings, "mWebView.settings");
                            settings.setUserAgentString(userAgent);
                        }
                    }
                    webView.loadUrl(landingUrl, headerMap);
                } catch (Throwable e) {
                    Logger.instance.logThrowable(e);
                    webView.loadUrl(landingUrl);
                }
            } else {
                webView.loadUrl(landingUrl);
            }

            ((ImageView) this.findViewById(R.id.syad_iv_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (!webView.back()) {
                        finish();
                    }
                }
            });

            ((ImageView) this.findViewById(R.id.syad_iv_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        try {
            AdWebView adWebView = this.webView;
            if (adWebView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWebView");
            }
            adWebView.stopLoading();
            adWebView.setWebChromeClient(null);
            ViewGroup parent = (ViewGroup) adWebView.getParent();
            if (parent != null) {
                parent.removeView(adWebView);
            }
            adWebView.removeAllViews();
            adWebView.destroy();
        } catch (Throwable e) {
        }

        super.onDestroy();
    }
}
