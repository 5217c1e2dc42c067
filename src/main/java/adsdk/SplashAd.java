package adsdk;

public interface SplashAd {
}
