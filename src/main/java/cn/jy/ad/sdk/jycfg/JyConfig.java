package cn.jy.ad.sdk.jycfg;

/**
 * The app id the SDK body is initialised with.
 */
public class JyConfig {
	public String appId;

	public String getAppId() {
		return appId;
	}

	public static class Builder {
		private final JyConfig config = new JyConfig();

		public Builder setAppId(String appId) {
			config.appId = appId;
			return this;
		}

		public JyConfig build() {
			return config;
		}
	}
}
