// Stand-in for Kuaishou's privacy controller (com.kwad.sdk.api.KsCustomController): by default the
// network may read the installed packages.
package com.kwad.sdk.api;

import java.util.List;

public abstract class KsCustomController {
    public boolean canReadInstalledPackages() {
        return true;
    }

    public List<String> getInstalledPackages() {
        return null;
    }
}
