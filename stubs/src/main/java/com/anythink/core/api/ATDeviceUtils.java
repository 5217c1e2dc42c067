// Stand-in for AnyThink's device helper (com.anythink.core.api.ATDeviceUtils): this host has no OAID
// provider, so the OAID is empty.
package com.anythink.core.api;

public class ATDeviceUtils {
    public static String getOaid() {
        return "";
    }
}
