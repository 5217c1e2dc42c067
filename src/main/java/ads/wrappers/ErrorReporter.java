/*
 * Builds a flat parameter map that describes an ad error and posts it as JSON to the error-message
 * endpoint. Both methods send the ad tag, the device UUID, the placement ID, the wrapper's
 * toString text and the callback name. The reward variant also sends a user ID, plus a state when
 * one is given.
 */
package ads.wrappers;

import java.util.HashMap;
import java.util.Map;

import app.turbo.ApiConfig;
import app.turbo.DeviceInfo;
import app.turbo.HttpHelper;

public class ErrorReporter {
  /**
   * The caller chooses type. The listeners here pass 2 for interstitial errors and 5 for banner
   * errors.
   */
  public static void reportError(AdErrorWrapper error, String placementId, String errorMethod, Integer type) {
    Map<String, Object> params = new HashMap<>();
    params.put("appid", DeviceInfo.getInstance().getAdTag());
    params.put("placementId", placementId);
    params.put("deviceId", DeviceInfo.getInstance().getDeviceUuid());
    params.put("type", type);
    params.put("message", error.toString());
    params.put("errorMethod", errorMethod);
    HttpHelper.postJson(ApiConfig.errorMessageUrl(), params);
  }

  public static void reportRewardError(AdErrorWrapper error, String placementId, String errorMethod, String userId, String state) {
    Map<String, Object> params = new HashMap<>();
    params.put("appid", DeviceInfo.getInstance().getAdTag());
    params.put("placementId", placementId);
    params.put("deviceId", DeviceInfo.getInstance().getDeviceUuid());
    // Reward errors always use type 4.
    params.put("type", 4);
    params.put("message", error.toString());
    params.put("errorMethod", errorMethod);
    params.put("userId", userId);
    // A null state leaves the options key out of the map, so it is absent and not null.
    if (state != null) {
      params.put("options", state);
    }
    HttpHelper.postJson(ApiConfig.errorMessageUrl(), params);
  }
}
