/*
 * Starts the WindMill ad SDK for a mediation adapter and passes the outcome to a caller's
 * callback. A lazily created singleton reads the app id from the service extras map and stores it
 * in AppIdHolder. It then configures the shared WindMillAd instance and starts it. The SDK
 * listener, or any throw during setup, then calls onSuccess or onFail on the callback, which may
 * be null.
 */
package com.engine.turbo.tbad;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.windmill.sdk.WindMillAd;

import config.AppIdHolder;
import app.turbo.TurboLog;

import java.util.Map;

public final class TbAdInitializer
{
    /**
     * Volatile so that double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    public static volatile TbAdInitializer instance;
    public static String TAG = "TbAdSDK";

    public static TbAdInitializer getInstance()
    {
        if (instance == null)
        {
            synchronized (TbAdInitializer.class)
            {
                // The second check stops two threads that both passed the outer check from each
                // creating an instance.
                if (instance == null)
                {
                    instance = new TbAdInitializer();
                }
            }
        }
        return instance;
    }

    public String getAdapterName()
    {
        return "customTb";
    }

    public String getVersion()
    {
        return "1.0.0";
    }

    /**
     * The result arrives later through the SDK listener, not on return; synchronized keeps
     * concurrent calls from interleaving setup of the shared SDK.
     */
    public synchronized void initialize(Context context, Map<String, Object> serviceExtras, final InitCallback callback)
    {
        // Any throw is reported to the callback through onFail.
        try
        {
            String appId = ATInitMediation.getStringFromMap(serviceExtras, "app_id");

            Context applicationContext = context.getApplicationContext();

            AppIdHolder.setAppId(context, appId);

            WindMillAd windMillAd = WindMillAd.sharedAds();
            // These flags are set before startWithAppId so they apply when the SDK starts.
            windMillAd.setAdult(true);
            windMillAd.setPersonalizedAdvertisingOn(true);
            windMillAd.setDebugEnable(false);
            windMillAd.startWithAppId(applicationContext, appId, new WindMillAd.WindMillAdInitListener()
            {
                // Called by the SDK when initialization succeeds
                @Override
                public void b()
                {
                    TurboLog.logSilent(TAG,"start success");
                    if (callback != null)
                    {
                        callback.onSuccess();
                    }

                }

                // Called by the SDK when initialization fails
                @Override
                public void a(int i, String s)
                {
                    TurboLog.logSilent(TAG,"start fail code  " + i + " msg: " + s);
                    if (callback != null)
                    {
                        // Only the message reaches the callback; the numeric code i is only
                        // logged.
                        callback.onFail(s);
                    }
                }
            });

        }
        catch (Throwable e)
        {
            TurboLog.logSilent(TAG, "start error " + e);
            if (callback != null)
            {
                callback.onFail(String.valueOf(e));
            }
        }
    }

    public interface InitCallback
    {
        void onSuccess();
        void onFail(String error);
    }

}
