// Stand-in for AnyThink's show options (com.anythink.core.api.ATShowConfig): the custom text an ad is
// shown with.
package com.anythink.core.api;

public class ATShowConfig {
    public String showCustomExt;

    public static class Builder {
        private final ATShowConfig config = new ATShowConfig();

        public Builder showCustomExt(String ext) {
            config.showCustomExt = ext;
            return this;
        }

        public ATShowConfig build() {
            return config;
        }
    }
}
