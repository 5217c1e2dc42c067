// Stand-in for Pangle's privacy controller (com.bytedance.sdk.openadsdk.TTCustomController): by default
// the network may use each value.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public Map<String, Object> userPrivacyConfig() {
        return null;
    }

    public boolean alist() {
        return true;
    }
}
