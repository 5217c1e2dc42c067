/*
 * Adapts the SDK's native ad events to hooks that subclasses override, tagging each event with the
 * channel id held in AppState. An impression is first reported to the server through
 * logImpressionEvent and then passed to onNativeImpression. A click only reaches onNativeClick.
 * Video start, end and progress events are ignored.
 */
package ads.wrappers;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;

import app.turbo.ApiConfig;
import app.turbo.AppState;
import app.turbo.HttpHelper;

public class NativeAdListener implements ATNativeEventListener {

    @Override
    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        // The report runs before the hook, so a subclass override cannot prevent it.
        logImpressionEvent(AppState.nativePlacementId);
        onNativeImpression(new AdInfoWrapper(atAdInfo, AppState.nativePlacementId));
    }

    @Override
    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        onNativeClick(new AdInfoWrapper(atAdInfo, AppState.nativePlacementId));
    }

    @Override
    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
    }

    @Override
    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
    }

    public void onNativeImpression(AdInfoWrapper adInfoWrapper) {
    }

    public void onNativeClick(AdInfoWrapper adInfoWrapper) {
    }

    public void logImpressionEvent(String channelId) {
        HttpHelper.postPlacementInfo(ApiConfig.showNativeUrl(), channelId);
    }
}
