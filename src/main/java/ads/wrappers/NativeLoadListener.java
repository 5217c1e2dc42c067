/*
 * Turns native ad load results into subclass hooks keyed by AppState.nativePlacementId. A successful load
 * is reported to the server before onNativeLoaded runs. A failure is wrapped, handed to
 * ErrorReporter with tag "onNativeError" and code 3, and then passed to onNativeLoadFailed.
 */
package ads.wrappers;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeNetworkListener;

import app.turbo.ApiConfig;
import app.turbo.AppState;
import app.turbo.HttpHelper;

public class NativeLoadListener implements ATNativeNetworkListener {

    @Override
    public void onNativeAdLoaded() {
        logLoaded(AppState.nativePlacementId);
        onNativeLoaded(AppState.nativePlacementId);
    }

    @Override
    public void onNativeAdLoadFail(AdError adError) {
        AdErrorWrapper adErrorWrapper = new AdErrorWrapper(adError);
        ErrorReporter.reportError(adErrorWrapper, AppState.nativePlacementId, "onNativeError", 3);
        onNativeLoadFailed(adErrorWrapper, AppState.nativePlacementId);
    }

    public void onNativeLoaded(String unitId) {
    }

    public void onNativeLoadFailed(AdErrorWrapper adErrorWrapper, String unitId) {
    }

    /**
     * Final, so a subclass cannot replace the load report.
     */
    public final void logLoaded(String unitId) {
        HttpHelper.postPlacementInfo(ApiConfig.requestNativeUrl(), unitId);
    }
}
