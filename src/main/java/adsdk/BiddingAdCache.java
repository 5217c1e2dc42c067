package adsdk;

public interface BiddingAdCache {
}
