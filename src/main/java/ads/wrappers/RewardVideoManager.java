/*
 * Bridges rewarded-video SDK callbacks to empty hooks keyed by AppState.rewardPlacementId, and ties an
 * extra interstitial to rewarded plays. Each play start bumps a play counter in preferences and
 * fetches the interstitial settings on a background thread into the static RewardConfig fields.
 * When the video closes, checkAndShowAd reads that counter and config to decide whether to load an
 * interstitial or show an auto-loaded one. Granting a reward posts the ad's local extras, with
 * user and device ids, to the server before onRewardGranted runs.
 */
package ads.wrappers;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATDeviceUtils;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

import app.turbo.ApiConfig;
import app.turbo.AppState;
import app.turbo.HttpHelper;
import app.turbo.PrefsUtils;

public class RewardVideoManager implements ATRewardVideoListener {

    public void onRewardLoaded(String unitId) {
    }

    public void onRewardLoadFailed(AdErrorWrapper adErrorWrapper, String unitId) {
    }

    public void onRewardPlayStarted(AdInfoWrapper adInfoWrapper) {
    }

    public void onRewardPlayFailed(AdErrorWrapper adErrorWrapper, String unitId) {
    }

    public void onRewardClosed(AdInfoWrapper adInfoWrapper) {
    }

    public void onRewardPlayClicked(AdInfoWrapper adInfoWrapper) {
    }

    public void onRewardPlayEnd(AdInfoWrapper adInfoWrapper) {
    }

    public void onRewardGranted(AdInfoWrapper adInfoWrapper) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The device key is used as the unit id for both the server report and the hook.
        logLoadedEvent(AppState.rewardPlacementId);
        onRewardLoaded(AppState.rewardPlacementId);
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        AdErrorWrapper adErrorWrapper = new AdErrorWrapper(adError);
        // Error reports also carry the user id and user data held on RewardVideoAd.
        ErrorReporter.reportRewardError(adErrorWrapper, AppState.rewardPlacementId, "onRewardAdLoadError", RewardVideoAd.userId, RewardVideoAd.userData);
        onRewardLoadFailed(adErrorWrapper, AppState.rewardPlacementId);
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
        logPlayStartEvent(AppState.rewardPlacementId);
        // Bumps the play counter now, so the close handler sees this play. The config refresh is
        // asynchronous and may finish only after the video closes.
        fetchConfig();
        onRewardPlayStarted(new AdInfoWrapper(atAdInfo, AppState.rewardPlacementId));
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
        onRewardPlayEnd(new AdInfoWrapper(atAdInfo, AppState.rewardPlacementId));
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
        AdErrorWrapper adErrorWrapper = new AdErrorWrapper(adError);
        ErrorReporter.reportRewardError(adErrorWrapper, AppState.rewardPlacementId, "onRewardAdPlayError", RewardVideoAd.userId, RewardVideoAd.userData);
        onRewardPlayFailed(adErrorWrapper, AppState.rewardPlacementId);
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
        // The follow-up interstitial is decided before the subclass hook runs.
        checkAndShowAd();
        onRewardClosed(new AdInfoWrapper(atAdInfo, AppState.rewardPlacementId));
    }

    @Override
    public void onReward(ATAdInfo atAdInfo) {
        // The extras map is filled in place and then posted as the request body. A missing userId
        // or userData preference is sent as the string "0".
        Map localExtra = atAdInfo.getLocalExtra();
        localExtra.put("user_id", PrefsUtils.getString("userId", "0"));
        localExtra.put("user_custom_data", PrefsUtils.getString("userData", "0"));
        localExtra.put("device_id", ATDeviceUtils.getOaid());
        localExtra.put("network_id", atAdInfo.getNetworkFirmId());
        // The device key is appended directly to the reward endpoint URL.
        HttpHelper.postJson(ApiConfig.rewardV2SelfUrl() + AppState.rewardPlacementId, localExtra);
        onRewardGranted(new AdInfoWrapper(atAdInfo, AppState.rewardPlacementId));
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
        onRewardPlayClicked(new AdInfoWrapper(atAdInfo, AppState.rewardPlacementId));
    }

    public final void logLoadedEvent(String unitId) {
        HttpHelper.postPlacementInfo(ApiConfig.requestRewardUrl(), unitId);
    }

    public final void logPlayStartEvent(String unitId) {
        HttpHelper.postPlacementInfo(ApiConfig.showRewardUrl(), unitId);
    }

    // Counts the play and refreshes the interstitial settings from the server in the background.
    public final void fetchConfig() {
        // The counter lives in preferences under RewardConfig.timesKey. For example, a stored 4
        // becomes 5 and is saved before the request starts.
        int times = PrefsUtils.getInt(RewardConfig.timesKey, 0) + 1;
        PrefsUtils.putInt(RewardConfig.timesKey, times);
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection httpConn = null;
                try {
                    // Runs on a new thread, so the SDK callback returns without waiting for the
                    // network request.
                    URL url = new URL(ApiConfig.interstitialRewardUrl() + AppState.rewardPlacementId);
                    httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setRequestMethod("GET");
                    // Only a connect timeout is set, not a read timeout.
                    httpConn.setConnectTimeout(3000);
                    httpConn.connect();

                    // A non-200 response leaves RewardConfig unchanged.
                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream input = httpConn.getInputStream();
                        String response = HttpHelper.readStream(input);
                        // The keys init, way and pid are required. If one is missing, the
                        // exception is swallowed below and no field is changed. gap is optional
                        // and keeps its previous value when absent.
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        int newInit = data.getInt("init");
                        int newWay = data.getInt("way");
                        String newPid = data.getString("pid");
                        RewardConfig.init = newInit;
                        RewardConfig.way = newWay;
                        RewardConfig.pid = newPid;
                        if (data.has("gap")) {
                            RewardConfig.gap = data.getInt("gap");
                        }
                        // Runs only after a full parse, so the auto placement uses the freshly
                        // fetched pid.
                        onConfigLoaded(RewardVideoManager.this);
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

    public static void onConfigLoaded(RewardVideoManager manager) {
        manager.addAutoPlacement();
    }

    public final void addAutoPlacement() {
        // Only way 2 uses the SDK's auto-loading interstitial. With way 1, the ad is loaded on
        // demand in loadInterstitial.
        if (RewardConfig.init.intValue() == 1 && RewardConfig.way.intValue() == 2) {
            ATInterstitialAutoAd.addPlacementId(RewardConfig.pid);
        }
    }

    // With a gap of 0 the remainder stays 2, so no interstitial is shown.
    public final void checkAndShowAd() {
        if (RewardConfig.init.intValue() == 1) {
            int times = PrefsUtils.getInt(RewardConfig.timesKey, 0);
            Integer mod = 2;
            if (RewardConfig.gap.intValue() != 0) {
                // Uses the counter saved at play start. For example, gap 3 makes plays 3, 6 and 9
                // due, while plays 4 and 5 give remainders 1 and 2 and skip.
                mod = times % RewardConfig.gap.intValue();
            }
            // way holds a single value, so at most one of the two branches runs.
            if (RewardConfig.way.intValue() == 1 && mod.intValue() == 0) {
                loadInterstitial();
            }
            if (RewardConfig.way.intValue() == 2 && mod.intValue() == 0) {
                showAutoAd();
            }
        }
    }

    public void showAutoAd() {
        // Shows nothing if the auto ad has not finished loading, and no load is triggered here.
        if (ATInterstitialAutoAd.isAdReady(RewardConfig.pid)) {
            ATInterstitialAutoAd.show(AppState.resumedActivity, RewardConfig.pid, "", null);
        }
    }

    public void loadInterstitial() {
        // A new interstitial is created on each call and shown as soon as it loads. Load failures
        // and other events are ignored.
        final ATInterstitial interstitial = new ATInterstitial(AppState.resumedActivity, RewardConfig.pid);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // Shows on whichever activity AppState reports as resumed at load time, which may
                // differ from the one used at creation.
                interstitial.show(AppState.resumedActivity);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
            }
        });
        interstitial.load();
    }
}
