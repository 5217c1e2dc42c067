// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.KsVideoPlayConfig): play options, none used here.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
