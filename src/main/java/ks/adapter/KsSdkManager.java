/*
 * Shared helper that the load adapters call to initialize and start the ad SDK with their appId
 * before requesting ads; it also holds their error codes. getInstance lazily creates one instance
 * with double-checked locking, and init is synchronized on that instance. init wires the SDK's
 * init and start callbacks to the caller's InitCallback and then starts the SDK. Because every
 * adapter load calls init, the SDK init and start run again on every load.
 */
package ks.adapter;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

import app.turbo.TurboLog;

public final class KsSdkManager {
    /**
     * ERROR_INIT_FAIL tags init or start failures in the load adapters; ERROR_LOAD_FAIL tags empty
     * ids, no fill, exceptions and a show with no ad.
     */
    public static final int ERROR_INIT_FAIL = 65331;
    public static final int ERROR_LOAD_FAIL = 65332;
    public static final int ERROR_SHOW_FAIL = 65333;

    /**
     * volatile lets the unlocked check in getInstance see a fully built instance.
     */
    public static volatile  KsSdkManager instance;


    /**
     * The first check avoids locking once the instance exists; the second, under the class lock,
     * stops two threads from each creating one.
     */
    public static KsSdkManager getInstance() {
        if(instance==null){
            synchronized(KsSdkManager.class){
                if(instance==null){
                    instance= new KsSdkManager();
                }
            }
        }
        return instance;
    }

    public String getAdapterName() {
        return "customK";
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    /**
     * Synchronized so concurrent loads cannot interleave init and start. The caller's onSuccess is
     * reached only from the start callback. Init and start failures both reach onFail with the
     * message only, and the code is dropped; a throw reaches onFail too.
     */
    public synchronized void init(Context context, String appId, InitCallback callback) {
        try {
            KsAdSDK.init(context.getApplicationContext(),new SdkConfig.Builder()
                    .appId(appId)
                    .debug(true)
                    .setInitCallback(new KsInitCallback() {
                        // Ignored, because callers must wait for start before requesting ads.
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            TurboLog.logInfo("init fail code:"+code+"--msg:"+msg);
                            if(callback!=null){
                                callback.onFail(msg);
                            }

                        }
                    })
                    .setStartCallback(new KsInitCallback() { // the SDK is ready to load ads once started
                        @Override
                        public void onSuccess() {

                            TurboLog.logInfo("start success");
                            if(callback!=null){
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {

                            TurboLog.logInfo("start fail msg: " + msg);
                            if(callback!=null){
                                callback.onFail(msg);
                            }

                        }
                    })
                    .build());
            // Must follow init; success or failure arrives through the start callback.
            KsAdSDK.start();
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(String.valueOf(e));
            }
        }
    }

    /**
     * Receives the outcome of init; onFail gets only a message string.
     */
    public interface InitCallback {

        void onSuccess();

        void onFail(String error);

    }
}
