package cn.jy.ad.sdk.jyinter;

import android.content.Context;
import android.os.Bundle;

/**
 * The SDK body that AdSdkManager loads by name.
 */
public interface IJyAdSdk {
	void init(Context context, Bundle config);

	IEventProcessor getEventProcessor();

	ILoader createLoader(Context context);
}
