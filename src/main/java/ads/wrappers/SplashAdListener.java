/*
 * Bridges splash ad SDK callbacks to empty hooks keyed by AppState.splashPlacementId. Loads and shows
 * are reported to the server. Load errors go through ErrorReporter with tag "onSplashAdError" and
 * code 1, while a timeout becomes a CustomAdError with code "100007" that only reaches
 * onSplashFailed. On each show, a counter in preferences is bumped and the follow-up interstitial
 * settings are fetched in the background into SplashConfig, which SplashConfig.showIfDue later
 * reads.
 */
package ads.wrappers;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.turbo.ApiConfig;
import app.turbo.AppState;
import app.turbo.HttpHelper;
import app.turbo.PrefsUtils;

public class SplashAdListener implements ATSplashExListener {

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo confirmInfo) {
    }

    @Override
    public void onAdLoaded(boolean atBefore) {
        // The id is read once, so the report and the hook receive the same value.
        String placementId = AppState.splashPlacementId;
        logLoaded(placementId);
        onSplashLoaded(placementId);
    }

    @Override
    public void onNoAdError(AdError adError) {
        String placementId = AppState.splashPlacementId;
        AdErrorWrapper adErrorWrapperObj = new AdErrorWrapper(adError);
        ErrorReporter.reportError(adErrorWrapperObj, placementId, "onSplashAdError", 1);
        onSplashFailed(adErrorWrapperObj, placementId);
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        logShown(AppState.splashPlacementId);
        // Runs before onSplashShown, so the counter and the shown flag are already set when the
        // hook runs.
        fetchSplashConfig();
        onSplashShown(new AdInfoWrapper(atAdInfo, AppState.splashPlacementId));
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo extraInfo) {
        // Passes the dismiss type and the splash eye ad from the extra info to the hook.
        SplashEyeAdInfo splashEyeAdInfo = new SplashEyeAdInfo(extraInfo.getDismissType(), extraInfo.getAtSplashEyeAd());
        onSplashDismissed(new AdInfoWrapper(atAdInfo, AppState.splashPlacementId), splashEyeAdInfo);
    }

    @Override
    public void onAdLoadTimeout() {
        try {
            String placementId = AppState.splashPlacementId;
            // A timeout bypasses ErrorReporter, so, unlike onNoAdError, it is not reported to the
            // server.
            AdErrorWrapper adErrorWrapper = new AdErrorWrapper(new CustomAdError("100007", "\u5e7f\u544a\u52a0\u8f7d\u8d85\u65f6", "", ""));
            onSplashFailed(adErrorWrapper, placementId);
        } catch (Throwable th) {
        }
    }

    public void onSplashShown(AdInfoWrapper adInfoWrapper) {
    }

    public void onSplashDismissed(AdInfoWrapper adInfoWrapper, SplashEyeAdInfo splashEyeAdInfo) {
    }

    public void onSplashLoaded(String unitId) {
    }

    public void onSplashFailed(AdErrorWrapper adErrorWrapper, String unitId) {
    }

    public final void logLoaded(String unitId) {
        HttpHelper.postPlacementInfo(ApiConfig.requestSplashUrl(), unitId);
    }

    public final void logShown(String unitId) {
        HttpHelper.postPlacementInfo(ApiConfig.showSplashUrl(), unitId);
    }

    // Counts the splash show and refreshes the follow-up interstitial settings in the background.
    public final void fetchSplashConfig() {
        int times = PrefsUtils.getInt(SplashConfig.timesKey, 0) + 1;
        // shown is set on the caller's thread before the request, so it stays true even if the
        // fetch fails.
        SplashConfig.shown = true;
        PrefsUtils.putInt(SplashConfig.timesKey, times);
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection httpConn = null;
                try {
                    URL url = new URL(ApiConfig.splashInterstitialUrl() + AppState.splashPlacementId);
                    httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setRequestMethod("GET");
                    // Only a connect timeout is set. A failure or a non-200 response leaves
                    // SplashConfig as it was.
                    httpConn.setConnectTimeout(3000);
                    httpConn.connect();
                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream input = httpConn.getInputStream()) {
                        String response = HttpHelper.readStream(input);
                        // The keys init, pid and activity are required. A missing key throws and
                        // is swallowed before any field is written. gap is optional and keeps its
                        // previous value when absent.
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        int newEnabled = data.getInt("init");
                        String newPlacementId = data.getString("pid");
                        String newActivityName = data.getString("activity");
                        SplashConfig.enabled = newEnabled;
                        SplashConfig.placementId = newPlacementId;
                        SplashConfig.activityName = newActivityName;
                        if (data.has("gap")) {
                            SplashConfig.frequencyGap = data.getInt("gap");
                        }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
            }
        }).start();
    }
}
