// Stand-in for the WindMill mediation SDK (com.windmill.sdk.natives.WMNativeAdData): one native ad that a custom
// native adapter loads; the mediation SDK renders it into the app's container and destroys it.
package com.windmill.sdk.natives;

import android.view.ViewGroup;

public abstract class WMNativeAdData {
    public abstract void render(ViewGroup container);

    public abstract void destroy();
}
