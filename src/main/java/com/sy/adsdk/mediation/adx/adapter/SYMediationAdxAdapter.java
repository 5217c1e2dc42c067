/*
 * Adapter for the syadx network, registered as an AdnAdapter service through AutoService so the
 * service loader can find it. Initialization runs once. It registers a plugin listener, stores the
 * config in AdLoaderManager and starts SDK setup on a worker pool. Loader creation then maps each
 * ad type code to one loader class.
 */
package com.sy.adsdk.mediation.adx.adapter;

import android.app.Application;

import com.google.auto.service.AutoService;
import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.SYAdSdkInitCallback;
import com.sy.adsdk.api.internal.AdCodeConfig;
import com.sy.adsdk.api.mediation.AdnAdapter;
import com.sy.adsdk.api.mediation.AdnBaseAdLoader;
import com.sy.adsdk.core.AdLoaderManager;
import com.sy.adsdk.core.AdapterInitializer;
import com.sy.adsdk.core.AdxInterstitialAdapter;
import com.sy.adsdk.core.AdxNativeAdapter;
import com.sy.adsdk.core.AdxSplashLoader;
import com.sy.adsdk.core.BannerAdLoader;
import com.sy.adsdk.core.FeedExpressLoader;
import com.sy.adsdk.core.Logger;
import com.sy.adsdk.core.MediationAdxRewardLoader;
import com.sy.adsdk.core.PluginManager;
import com.sy.adsdk.core.SdkInitializer;
import com.sy.adsdk.core.AdExecutors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@AutoService({AdnAdapter.class})
public final class SYMediationAdxAdapter implements AdnAdapter {

	@Override
	public void init(@Nullable Application app, @NotNull SYAdInitConfig config, @Nullable SYAdSdkInitCallback callback) {
		// Because of this shared flag, repeated init calls do nothing. The flag is set in finally,
		// so a setup that threw still counts as done and is not retried.
		if (AdLoaderManager.initialized) return;
		Logger logger = Logger.INSTANCE;
		if (Logger.enabled) {
			logger.log("syadx begin init");
		}
		if (app == null) {
			throw new IllegalArgumentException("Context is null, please check.");
		} else if (config == null) {
			throw new IllegalArgumentException("SYAdInitConfig is null, please check.");
		} else {
			try {
				PluginManager.INSTANCE.addBizListener("syadv2", new AdapterInitializer(app, config));
				AdLoaderManager.config = config;
				// SDK setup runs asynchronously, so init returns before that setup finishes.
				AdExecutors.INSTANCE.runOnWorkPool(new SdkInitializer(app, config));
			} catch (Exception ae) {
				Logger.INSTANCE.logThrowable(ae);
			} finally {
				AdLoaderManager.initialized = true;
			}
		}

	}

	@Override
	public void unInit(@Nullable Application app) {
	}


	@Override
	@NotNull
	public String getSdkVersion() {
		// syadx 版本
		String sdkVersion = "2.3.7.0";
		return sdkVersion;
	}

	@Override
	public int getAdnType() {
		return 0;
	}

	@Override
	@Nullable
	public AdnBaseAdLoader generateAdLoader(@NotNull AdCodeConfig adConfig) {
		// Only type codes 1 to 6 produce a loader; for example, type 2 yields an AdxSplashLoader,
		// and any other code returns null.
		AdnBaseAdLoader adxAdLoader = null;
		if (adConfig.getAdType() == 2) {
			adxAdLoader = new AdxSplashLoader(adConfig);
		} else if (adConfig.getAdType() == 4) {
			adxAdLoader = new AdxInterstitialAdapter(adConfig);
		} else if (adConfig.getAdType() == 5) {
			adxAdLoader = new MediationAdxRewardLoader(adConfig);
		} else if (adConfig.getAdType() == 1) {
			adxAdLoader = new FeedExpressLoader(adConfig);
		} else if (adConfig.getAdType() == 3) {
			adxAdLoader = new BannerAdLoader(adConfig);
		} else if (adConfig.getAdType() == 6) {
			adxAdLoader = new AdxNativeAdapter(adConfig);
		}
		return adxAdLoader;
	}
}
