/*
 * Checks whether the Honor ID package is installed and offers its OAID service, and fetches the
 * OAID off the caller's thread. requestOaid starts a one-thread executor that calls
 * AdvertisingIdHelper.fetchOaid with a HonorOaidCallback. Results and failures are posted through
 * mainHandler, which is built on the main looper.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public  class HonorOaidProvider implements AdLoader {

    public final Context context;
    public final Handler mainHandler;



    public HonorOaidProvider(Context context) {
        // 获取主线程 Handler
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }



    @Override
    public boolean isAvailable() {
        // Returns true only when the package lookup succeeds and at least one service matches the
        // intent. A null context, a missing package or any other throwable gives false.
        Context appContext = context;
        if (appContext == null) {
            return false;
        } else {
            try {
                boolean empty;
                PackageManager packageManager = appContext.getPackageManager();

                try {
                    packageManager.getPackageInfo("com.hihonor.id", 0);
                    Intent intent = new Intent("com.hihonor.id.HnOaIdService");
                    intent.setPackage("com.hihonor.id");
                    empty = packageManager.queryIntentServices(intent, 0).isEmpty();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
                return !empty;
            } catch (Throwable tr) {
                Logger.logError(tr);
                return false;
            }

        }
    }

    @Override
    public void requestOaid(AdLoadCallback2 callback) {
        // A null context or callback makes the request do nothing, and the callback is not called.
        if (context != null && callback != null) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdHelper.fetchOaid(context,
                                new HonorOaidCallback(HonorOaidProvider.this,callback));
                    } catch (Throwable tr) {
                        Logger.logError(tr);
                        AdException ex = new AdException(tr);
                        mainHandler.post(new PayloadDispatchTask(HonorOaidProvider.this,callback,ex));
                    }
                }
            });
            // shutdown lets the queued task finish and then ends the thread, so the executor made
            // for each request does not linger.
            executor.shutdown();
        }

    }
}
