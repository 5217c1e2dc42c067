// Stand-in for AnyThink's Kuaishou privacy controller (com.anythink.network.ks.KSATCustomController): by
// default the network may read each value.
package com.anythink.network.ks;

import com.kwad.sdk.api.KsCustomController;

public abstract class KSATCustomController {
    public boolean getCanReadMacAddress() {
        return true;
    }

    public boolean getCanReadICCID() {
        return true;
    }

    public boolean getCanReadNearbyWifiList() {
        return true;
    }

    public KsCustomController getKsCustomeController() {
        return null;
    }
}
