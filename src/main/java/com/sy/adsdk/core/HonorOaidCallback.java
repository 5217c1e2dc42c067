/*
 * Takes the result of an OAID lookup and posts the outcome as a task on HonorOaidProvider's
 * main-looper handler. A null result or one with limitTracking set becomes an AdException task;
 * otherwise the oaid string is posted for the callback.
 */
package com.sy.adsdk.core;

public class HonorOaidCallback implements OaidResultListener<AdvertisingIdHelper.OaidResult> {
    public final AdLoadCallback2 callback;
    public final HonorOaidProvider provider;

    public HonorOaidCallback(HonorOaidProvider provider, AdLoadCallback2 callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onOaidResult(AdvertisingIdHelper.OaidResult result) {
        if (result == null) {

            provider.mainHandler.post(new PayloadDispatchTask(provider,callback,new AdException("Advertising identifier info is null")));
            return;
        }
        if (result.limitTracking) {

            provider.mainHandler.post(new PayloadDispatchTask(provider,callback,new AdException("User has disabled advertising identifier")));
            return;
        }

        provider.mainHandler.post(new StringDispatchTask(provider,callback,result.oaid));
    }
}
