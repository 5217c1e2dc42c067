package com.sy.adsdk.api.ad;

import java.util.Map;

/** What the host tells an ad of the media's own events around it. */
public interface SYAdCallable {
    void onMediaLoadAd(Map<String, Object> map);

    void onMediaReceiveAd(Map<String, Object> map);

    void onMediaReceiveAdClick(Map<String, Object> map);

    void onMediaReceiveAdShow(Map<String, Object> map);
}
