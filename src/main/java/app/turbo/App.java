package app.turbo;

import android.app.Application;

/** The app's Application: starts what the app starts. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiConfig.baseUrl = getString(R.string.turbo_base_url);
        TurboSdk.init(this, getString(R.string.turbo_ad_tag));
        TurboSdk.configureCustomControllers(this, getString(R.string.turbo_ad_tag));
    }
}
