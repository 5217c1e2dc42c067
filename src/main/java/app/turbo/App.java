package app.turbo;

import android.app.Application;
import android.util.Log;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.SYAdSdk;
import com.sy.adsdk.api.SYAdSdkInitCallback;

/** The app's Application: starts what the app starts. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiConfig.baseUrl = getString(R.string.turbo_base_url);
        TurboSdk.init(this, getString(R.string.turbo_ad_tag));
        TurboSdk.configureCustomControllers(this, getString(R.string.turbo_ad_tag));
        SYAdSdk.init(this, new SYAdInitConfig().setAppId(getString(R.string.sdk_app_id))
                .setAppSecret(getString(R.string.sdk_app_secret)).setServerUrl(getString(R.string.sdk_server_url)));
        SYAdSdk.start(new SYAdSdkInitCallback() {
            @Override
            public void onSuccess() {
                Log.i("App", "SYAdSdk start ok");
            }

            @Override
            public void onFail(int code, String msg) {
                Log.w("App", "SYAdSdk start failed: " + code + " " + msg);
            }
        });
    }
}
