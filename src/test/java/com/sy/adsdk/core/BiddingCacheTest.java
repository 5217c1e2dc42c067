package com.sy.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sy.adsdk.api.AdBidLossInfo;
import com.sy.adsdk.api.AdBidWinInfo;
import com.sy.adsdk.api.ad.ClientBiddingAd;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** The slot's bidding cache: the highest eCPM wins, and an expired or spent ad is not handed out. */
public class BiddingCacheTest {
    static class Bid implements ClientBiddingAd, BiddingUsage {
        final int ecpm;
        boolean valid = true;
        boolean active = true;
        boolean used;

        Bid(int ecpm) { this.ecpm = ecpm; }

        public String getAdCodeId() { return "c" + ecpm; }
        public int getEcpm() { return ecpm; }
        public Map<String, Object> getExt() { return null; }
        public boolean isValid() { return valid; }
        public void destroy() { }
        public void notifyBidWin(AdBidWinInfo info) { }
        public void notifyBidLoss(AdBidLossInfo info) { }
        public void markUsed() { used = true; }
        public boolean isUsed() { return used; }
        public boolean isActive() { return active; }
        public boolean isReusable() { return true; }
        public void setUseCallback(UseResultCallback callback) { }
    }

    @Test
    public void highestEcpmWinsInTurn() {
        BiddingAdCache cache = new LoadHelper();
        Bid low = new Bid(100), high = new Bid(300), mid = new Bid(200);
        cache.addBiddingAds(Arrays.asList(low, high, mid));
        assertSame(high, cache.pollBestAd());
        assertSame(mid, cache.pollBestAd());
        assertSame(low, cache.pollBestAd());
        assertNull(cache.pollBestAd());
    }

    @Test
    public void expiredAdIsNotHandedOut() {
        BiddingAdCache cache = new LoadHelper();
        Bid expired = new Bid(500), valid = new Bid(100);
        expired.valid = false;
        cache.addBiddingAds(Arrays.asList(expired, valid));
        assertSame(valid, cache.pollBestAd());
        assertNull(cache.pollBestAd());
    }

    @Test
    public void unusedWinnerReturnsOnlyWhileActive() {
        LoadHelper cache = new LoadHelper();
        Bid kept = new Bid(300), spent = new Bid(200);
        spent.active = false;
        cache.putPendingUse(kept);
        cache.putPendingUse(spent);
        cache.onAdUsed(kept, false);
        cache.onAdUsed(spent, false);
        assertTrue(kept.used);
        assertSame(kept, cache.pollBestAd());
        assertNull(cache.pollBestAd());
        assertEquals(0, cache.pendingUseAdList.size());
    }
}
