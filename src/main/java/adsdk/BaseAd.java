package adsdk;

public interface BaseAd {
}
