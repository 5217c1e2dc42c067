/*
 * Entry point for ad requests. Each of the six load methods logs the request and refuses it
 * through the listener unless SDK initialization has both started and become ready. It then hands
 * the request to a per-slot loader, together with a numeric ad-type code and a callback specific
 * to that ad type. Loaders are cached in a concurrent map keyed by slot id and shared across ad
 * types. Any throwable raised while dispatching is logged and reported as ERROR_REQUEST_UNKNOWN.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.internal.SYAdManager
import com.sy.adsdk.api.listener.SYBannerAdLoaderListener
import com.sy.adsdk.api.listener.SYFeedExpressAdLoaderListener
import com.sy.adsdk.api.listener.SYInterstitialAdLoaderListener
import com.sy.adsdk.api.listener.SYNativeAdLoaderListener
import com.sy.adsdk.api.listener.SYRewardVideoAdLoaderListener
import com.sy.adsdk.api.listener.SYSplashAdLoaderListener

import java.util.concurrent.ConcurrentHashMap

class AdManagerImpl : SYAdManager {
    /**
     * Exposed as a plain Java field. There is one loader per slot id, reused by every ad type, so
     * a splash request and a banner request for the same id reach the same loader instance.
     */
    @JvmField
    var slots: ConcurrentHashMap<String, BaseAdLoader> = ConcurrentHashMap()

    // Returns the loader cached for the slot, creating one on first use
    fun getSlot(slotId: String): BaseAdLoader {
        // The containsKey check is only a fast path. A miss still goes through putIfAbsent, so
        // concurrent first calls for one id end up sharing a single loader.
        if (slots.containsKey(slotId)) {
            return slots[slotId]!!
        } else {
            val slot = SlotAdLoader(slotId)
            // putIfAbsent returns the loader another thread stored first, or null if this insert
            // won. For example, two threads both miss for "a" and both build a loader; the first
            // insert wins, both callers get that instance, and the other new loader is dropped.
            return slots.putIfAbsent(slotId, slot) ?: slot
        }
    }

    override fun loadSplashAd(params: SYAdLoadParams, listener: SYSplashAdLoaderListener?) {
        // Taken before logging and checks, so the cost the callback later logs covers the whole
        // request, dispatch included.
        val start = System.currentTimeMillis()
        if (Logger.enabled) {
            Logger.instance.log("slot[${params.slotId}]加载开屏广告")
        }
        try {
            // Check order decides the error. Not started gives ERROR_NO_INIT; started but not yet
            // ready gives ERROR_NO_START. With a null listener the request just ends with no
            // report.
            if (!SdkInitializer2.initStarted) {
                listener?.onSplashLoadFail(AdError(AdError.ERROR_NO_INIT))
                return

            } else if (!SdkInitializer2.ready.get()) {
                listener?.onSplashLoadFail(AdError(AdError.ERROR_NO_START))
                return
            }

            // The integer passed to load selects the ad type. The callback turns the loader's
            // generic bidding result into the splash listener's calls.
            getSlot(params.slotId)
                .load(
                    AppContextHolder.instance.getContext(),
                    params,
                    2, // splash
                    SplashLoadCallback(params, start, listener)
                )
        } catch (e: Throwable) {
            // Reached by any Throwable thrown while checking or dispatching, including from
            // getSlot or the context lookup. An exception thrown by the listener call on the next
            // line is not caught here.
            Logger.instance.logThrowable(e)
            listener?.onSplashLoadFail(AdError(AdError.ERROR_REQUEST_UNKNOWN))
        }
    }

    /**
     * Same flow as loadSplashAd, with ad-type code 4 and interstitial listener calls.
     */
    override fun loadInterstitialAd(params: SYAdLoadParams, listener: SYInterstitialAdLoaderListener?) {
        val start = System.currentTimeMillis()
        if (Logger.enabled) {
            Logger.instance.log("slot[${params.slotId}]加载插屏广告")
        }
        try {
            if (!SdkInitializer2.initStarted) {
                listener?.onInterstitialLoadFail(AdError(AdError.ERROR_NO_INIT))
                return

            } else if (!SdkInitializer2.ready.get()) {
                listener?.onInterstitialLoadFail(AdError(AdError.ERROR_NO_START))
                return
            }

            getSlot(params.slotId)
                .load(
                    AppContextHolder.instance.getContext(),
                    params,
                    4, // interstitial
                    InterstitialLoadCallback(params, start, listener)
                )
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
            listener?.onInterstitialLoadFail(AdError(AdError.ERROR_REQUEST_UNKNOWN))
        }
    }

    /**
     * Same flow as loadSplashAd, with ad-type code 3 and banner listener calls.
     */
    override fun loadBannerAd(params: SYAdLoadParams, listener: SYBannerAdLoaderListener?) {
        val start = System.currentTimeMillis()
        if (Logger.enabled) {
            Logger.instance.log("slot[${params.slotId}]加载banner广告")
        }
        try {
            if (!SdkInitializer2.initStarted) {
                listener?.onBannerLoadFail(AdError(AdError.ERROR_NO_INIT))
                return

            } else if (!SdkInitializer2.ready.get()) {
                listener?.onBannerLoadFail(AdError(AdError.ERROR_NO_START))
                return
            }

            getSlot(params.slotId)
                .load(
                    AppContextHolder.instance.getContext(),
                    params,
                    3, // banner
                    BannerLoadCallback(params, start, listener)
                )
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
            listener?.onBannerLoadFail(AdError(AdError.ERROR_REQUEST_UNKNOWN))
        }
    }

    /**
     * Same flow as loadSplashAd, with ad-type code 5 and reward-video listener calls.
     */
    override fun loadRewardAd(params: SYAdLoadParams, listener: SYRewardVideoAdLoaderListener?) {
        val start = System.currentTimeMillis()
        if (Logger.enabled) {
            Logger.instance.log("slot[${params.slotId}]加载激励视频广告")
        }
        try {
            if (!SdkInitializer2.initStarted) {
                listener?.onRewardLoadFail(AdError(AdError.ERROR_NO_INIT))
                return

            } else if (!SdkInitializer2.ready.get()) {
                listener?.onRewardLoadFail(AdError(AdError.ERROR_NO_START))
                return
            }

            getSlot(params.slotId)
                .load(
                    AppContextHolder.instance.getContext(),
                    params,
                    5, // reward video
                    RewardLoadCallback(params, start, listener)
                )
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
            listener?.onRewardLoadFail(AdError(AdError.ERROR_REQUEST_UNKNOWN))
        }
    }

    /**
     * Same flow as loadSplashAd, with ad-type code 6; the native callback delivers the result as a
     * list.
     */
    override fun loadNativeAd(params: SYAdLoadParams, listener: SYNativeAdLoaderListener?) {
        val start = System.currentTimeMillis()
        if (Logger.enabled) {
            Logger.instance.log("slot[${params.slotId}]加载native广告")
        }
        try {
            if (!SdkInitializer2.initStarted) {
                listener?.onNativeLoadFail(AdError(AdError.ERROR_NO_INIT))
                return

            } else if (!SdkInitializer2.ready.get()) {
                listener?.onNativeLoadFail(AdError(AdError.ERROR_NO_START))
                return
            }

            getSlot(params.slotId)
                .load(
                    AppContextHolder.instance.getContext(),
                    params,
                    6, // native
                    NativeLoadCallback(params, start, listener)
                )
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
            listener?.onNativeLoadFail(AdError(AdError.ERROR_REQUEST_UNKNOWN))
        }
    }

    /**
     * Same flow as loadSplashAd, with ad-type code 1; the feed callback delivers the result as a
     * list.
     */
    override fun loadFeedExpressAd(params: SYAdLoadParams, listener: SYFeedExpressAdLoaderListener?) {
        val start = System.currentTimeMillis()
        if (Logger.enabled) {
            Logger.instance.log("slot[${params.slotId}]加载信息流模版广告")
        }
        try {
            if (!SdkInitializer2.initStarted) {
                listener?.onFeedLoadFail(AdError(AdError.ERROR_NO_INIT))
                return

            } else if (!SdkInitializer2.ready.get()) {
                listener?.onFeedLoadFail(AdError(AdError.ERROR_NO_START))
                return
            }

            getSlot(params.slotId)
                .load(
                    AppContextHolder.instance.getContext(),
                    params,
                    1, // feed express
                    FeedLoadCallback(params, start, listener)
                )
        } catch (e: Throwable) {
            Logger.instance.logThrowable(e)
            listener?.onFeedLoadFail(AdError(AdError.ERROR_REQUEST_UNKNOWN))
        }
    }
}
