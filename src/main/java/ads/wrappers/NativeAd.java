/*
 * Subclass of the SDK native ad that only exposes its constructor taking a context, placement ID
 * and network listener.
 */
package ads.wrappers;

import android.content.Context;

import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;

public class NativeAd extends ATNative {
  public NativeAd(Context context, String placementId, ATNativeNetworkListener nativeAdListener) {
    super(context, placementId, nativeAdListener);
  }
}
