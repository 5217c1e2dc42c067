/*
 * Holds the splash interstitial settings that SplashAdListener fills in, and decides when to show
 * that interstitial. showIfDue compares the splash show counter in preferences with frequencyGap.
 * When the interstitial is due, loadAndShowInterstitial creates a fresh interstitial for
 * placementId and shows it on the given activity as soon as it loads.
 */
package ads.wrappers;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import app.turbo.PrefsUtils;

public class SplashConfig {
    public static Integer enabled = 0;
    public static String placementId = "";
    public static Integer frequencyGap = 1;
    public static String activityName = "HomeActivity";
    public static Boolean shown = false;
    public static String timesKey = "splashTimes";

    // With a gap of 0 the remainder stays 2, so no interstitial is shown.
    public static void showIfDue(Activity activity) {
        if (enabled.intValue() == 1) {
            int times = PrefsUtils.getInt(timesKey, 0);
            Integer mod = 2;
            if (frequencyGap.intValue() != 0) {
                // For example, gap 2 with a counter of 4 gives 0 and shows, while a counter of 5
                // gives 1 and skips. With the default gap of 1, every call is due.
                mod = times % frequencyGap.intValue();
            }
            if (mod.intValue() == 0) {
                loadAndShowInterstitial(activity);
            }
        }
    }

    public static void loadAndShowInterstitial(final Activity activity) {
        // Uses placementId as it is at call time. Load failures and all other events are ignored.
        final ATInterstitial interstitial = new ATInterstitial(activity, placementId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                interstitial.show(activity);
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
