/*
 * Reward video ad whose show call attaches the static userId and userData to the SDK show config
 * as a JSON custom extension.
 */
package ads.wrappers;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATShowConfig;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

import java.util.HashMap;

import org.json.JSONObject;

public class RewardVideoAd extends ATRewardVideoAd {
  /**
   * Static, so every instance shares them. Set both before calling show, which reads them when it
   * runs.
   */
  public static String userId = "";
  public static String userData = "";

  public RewardVideoAd(Context context, String placementId) {
    super(context, placementId);
  }

  @Override
  public void show(Activity activity) {
    try {
      ATShowConfig.Builder builder = new ATShowConfig.Builder();
      HashMap<String, Object> map = new HashMap<>();
      map.put("userid", userId);
      map.put("userdata", userData);
      JSONObject customData = new JSONObject(map);
      builder.showCustomExt(customData.toString());

      // Any exception from building the config or showing is caught and ignored, so a failure
      // shows nothing.
      super.show(activity, builder.build());
    } catch (Exception e) {
      // Do nothing
    }
  }
}
