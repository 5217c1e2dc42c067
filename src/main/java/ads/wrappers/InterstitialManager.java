/*
 * Static counterpart of InterstitialListener for the SDK's auto-loading interstitials, sharing its
 * "gap" preference keys and its frequency rule. Callers pass a key that is looked up in the JSON
 * AppState.placementMap to get the SDK placement ID. That key is also stored in
 * AppState.interstitialPlacementId, and showAd stores its activity in AppState.topActivity for the
 * auto-load callback. showAd assigns prefs.
 */
package ads.wrappers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.turbo.ApiConfig;
import app.turbo.AppState;
import app.turbo.HttpHelper;

public class InterstitialManager {
  public static SharedPreferences prefs;
  /**
   * Shared by all callers. With these defaults no ad passes shouldShowAd until updateFrequency has
   * run.
   */
  public static Integer showCount = 2;
  public static Integer showInterval = 0;

  public static void incrementCount() {
    showCount = prefs.getInt(ApiConfig.cpCountKey, 1);
    SharedPreferences.Editor editor = prefs.edit();
    showCount = showCount + 1;
    editor.putInt(ApiConfig.cpCountKey, showCount);
    editor.commit();
  }

  public static void updateFrequency() {
    incrementCount();

    long timeExpire = prefs.getLong(ApiConfig.cpExpireKey, 0);

    if (System.currentTimeMillis() > timeExpire) {
      HttpHelper.fetchGapConfig(ApiConfig.cpGapUrl() + AppState.adTag, prefs);
    }
    showInterval = prefs.getInt(ApiConfig.cpGapKey, 0);
  }

  public static Boolean isAdReady(String userId) {
    try {
      String placementMap = AppState.placementMap;

      // Stored before the lookup, so even a false result leaves this key as the current
      // interstitial placement.
      AppState.interstitialPlacementId = userId;

      if (placementMap == null) {
        return false;
      } else {
        // placementMap is a JSON object mapping keys to placement IDs; a missing key throws and yields
        // false.
        JSONObject jsonObject = new JSONObject(placementMap);
        String id = jsonObject.getString(userId);

        return ATInterstitialAutoAd.isAdReady(id);
      }

    } catch (JSONException e) {
      return false;
    }
  }

  public static void initAds(Context context, String[] channels) {
    // A slot stays null when placementMap is null or its key is missing.
    String[] cps = new String[channels.length];
    // The JSON is parsed again for each channel. A lookup failure is printed and the loop moves on
    // to the next channel.
    for (int i = 0; i < channels.length; i++) {
      try {
        String placementMap = AppState.placementMap;

        if (placementMap != null) {
          JSONObject jsonObject = new JSONObject(placementMap);
          String id = jsonObject.getString(channels[i]);

          cps[i] = id;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    ATInterstitialAutoAd.init(context, cps, new ATInterstitialAutoLoadListener() {
      @Override public void onInterstitialAutoLoaded(String key) {
        // Shows on auto-load only when the frequency rule allows it. It reuses the activity and
        // key from the last showAd call and passes no event listener.
        if (shouldShowAd()) {
          showAd(AppState.topActivity, AppState.interstitialPlacementId, null);
        }
      }

      @Override public void onInterstitialAutoLoadFail(String key, AdError adError) {}
    });
  }

  /**
   * Same rule as InterstitialListener.shouldShowAd, applied to the static fields. With interval 3,
   * counts 4 and 8 return true.
   */
  public static Boolean shouldShowAd() {
    if (showInterval == 0) {
      return false;
    } else {
      if (showCount % (showInterval + 1) == 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  public static void showAd(Activity activity, String userId, ATInterstitialAutoEventListener listener) {
    // prefs must be assigned here, before updateFrequency reads it.
    prefs = activity.getSharedPreferences("gap", Context.MODE_PRIVATE);
    // The count advances on every call, even when nothing is shown because placementMap is null or
    // lacks the key.
    updateFrequency();

    try {
      String placementMap = AppState.placementMap;

      AppState.topActivity = activity;
      AppState.interstitialPlacementId = userId;

      if (placementMap != null) {
        JSONObject jsonObject = new JSONObject(placementMap);
        String id = jsonObject.getString(userId);

        ATInterstitialAutoAd.show(activity, id, "", listener);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
