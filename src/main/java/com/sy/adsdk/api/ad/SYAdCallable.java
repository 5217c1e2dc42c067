package com.sy.adsdk.api.ad;

import java.util.Map;

/**
 * What the host tells an ad about its own use of it: destroy, and the moments the host's media
 * layer loaded, received, showed and clicked it.
 */
public interface SYAdCallable {
    void destroy();

    void onMediaLoadAd(Map<String, Object> map);

    void onMediaReceiveAd(Map<String, Object> map);

    void onMediaReceiveAdClick(Map<String, Object> map);

    void onMediaReceiveAdShow(Map<String, Object> map);
}
