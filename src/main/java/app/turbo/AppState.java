package app.turbo;

import android.app.Activity;

/**
 * The ad layer's shared state: the server config in use and, per ad type, the placement id the
 * caller passed last, with the activities the ads show on.
 */
public class AppState {
    public static String adTag;
    public static String appId;
    public static String appKey;
    /** The server's "data" object: the caller's placement ids mapped to real ones. */
    public static String placementMap;
    public static String bannerPlacementId;
    public static String interstitialPlacementId;
    public static String nativePlacementId;
    public static String rewardPlacementId;
    public static String splashPlacementId;
    public static Activity resumedActivity;
    public static Activity launchActivity;
    public static Activity topActivity;
}
