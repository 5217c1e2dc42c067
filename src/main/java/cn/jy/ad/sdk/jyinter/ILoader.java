package cn.jy.ad.sdk.jyinter;

import java.util.Map;

/**
 * The SDK body's loader: loads one ad of the given type for a request from AdRequestBuilder.
 */
public interface ILoader {
	void loadAd(int adType, Map<String, Object> request);

	void destroy();
}
