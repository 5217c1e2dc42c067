/*
 * Runnable that, when run, passes the string captured at construction to the listener's onOaid, on
 * whichever thread executes it.
 */
package com.sy.adsdk.core;

public class StringDispatchTask implements Runnable {

    public final AdLoadCallback2 listener;
    public final String payload;


    public StringDispatchTask(HonorOaidProvider provider, AdLoadCallback2 listener, String payload) {
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public void run() {
        listener.onOaid(payload);
    }
}
