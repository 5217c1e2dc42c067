package com.sy.adsdk.adx.ad.interstitial

/**
 * The interstitial in landscape: AdxInterstitialActivity picks the orientation by this class.
 */
class AdxInterstitialLandscapeActivity : AdxInterstitialActivity()
