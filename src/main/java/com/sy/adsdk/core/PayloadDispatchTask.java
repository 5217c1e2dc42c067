/*
 * Runnable that, when run, passes the AdException captured at construction to the listener's
 * onError, on whichever thread executes it.
 */
package com.sy.adsdk.core;

public class PayloadDispatchTask implements Runnable {

    public final AdLoadCallback2 listener;
    public final AdException payload;


    public PayloadDispatchTask(HonorOaidProvider provider, AdLoadCallback2 listener, AdException payload) {
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public void run() {
        listener.onError(payload);
    }
}
