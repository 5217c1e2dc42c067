package app.turbo;

import android.app.Activity;

/**
 * The ad layer's shared state: the server config in use and, per ad type, the placement id the
 * caller passed last, with the activities the ads show on.
 */
public class AppState {
    public static String adTag;
    public static String sdkName;
    public static String appKey;
    /** The server's "data" object: the caller's placement ids mapped to real ones. */
    public static String channel;
    public static String sourceId;
    public static String userId;
    public static String channelId;
    public static String deviceKey;
    public static String placementId;
    public static Activity resumedActivity;
    public static Activity launchActivity;
    public static Activity topActivity;
}
