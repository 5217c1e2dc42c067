package com.sy.adsdk.core;

import java.util.List;

/**
 * An ad's track URLs, one list per moment the ad reports to its server.
 */
public final class AdsTrackUrls {
    public List<String> deepLinkUrls;
    public List<String> deepLinkFailUrls;
    public List<String> showUrls;
    public List<String> clickUrls;
    public List<String> startUrls;
    public List<String> completeUrls;
    public List<String> closeUrls;
    public List<String> skipUrls;
    public List<String> downloadStartUrls;
    public List<String> downloadFinishUrls;
    public List<String> installStartUrls;
    public List<String> installedUrls;
    public List<String> winUrls;
    public List<String> lossUrls;
    public List<TrackItem> items;

    public static final class TrackItem {
        public String key;
        public String value;
    }
}
