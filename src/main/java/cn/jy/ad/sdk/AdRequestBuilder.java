package cn.jy.ad.sdk;

import android.os.Bundle;

import cn.jy.ad.sdk.jycfg.AdCode;
import cn.jy.ad.sdk.jycfg.JyConfig;
import cn.jy.ad.sdk.jyinter.AdViewErrorListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the app's AdCode and JyConfig into the plain request and config that the SDK body reads.
 */
public class AdRequestBuilder {

	public static Map<String, Object> build(AdCode code, AdViewErrorListener listener) {
		Map<String, Object> request = new HashMap<>();
		request.put("codeId", code.getCodeId());
		request.put("listener", listener);
		return request;
	}

	public static Bundle buildConfig(JyConfig config) {
		Bundle bundle = new Bundle();
		bundle.putString("appId", config.getAppId());
		return bundle;
	}
}
