// Stand-in for the JL ad SDK (cn.jl.ad.sdk.model.JlConfig): the app id the SDK is initialised with.
package cn.jl.ad.sdk.model;

public class JlConfig {
    public String appId;

    public static class Builder {
        private final JlConfig config = new JlConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public JlConfig build() {
            return config;
        }
    }
}
