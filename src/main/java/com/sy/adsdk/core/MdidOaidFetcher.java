package com.sy.adsdk.core;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/** The MSA (Mobile Security Alliance) SDK as the last way to the OAID. */
public final class MdidOaidFetcher {
    /** Set once the MSA SDK has answered or failed for good. */
    public static volatile boolean finished;
    public static volatile boolean initializing;

    public static boolean isMdidAvailable() {
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Hands the MSA SDK's answer to the callback. */
    public static final class InitListener implements IIdentifierListener {
        private final long startTime;
        private final AdLoadCallback2 callback;

        public InitListener(long startTime, AdLoadCallback2 callback) {
            this.startTime = startTime;
            this.callback = callback;
        }

        @Override
        public void OnSupport(boolean isSupport, IdSupplier supplier) {
            finished = true;
            if (Logger.enabled) {
                Logger.log("OADIDSDKHelper:support=" + isSupport + ", cost=" + (System.currentTimeMillis() - startTime));
            }
            if (callback == null) {
                return;
            }
            String oaid = isSupport && supplier != null ? supplier.getOAID() : null;
            if (oaid != null && !oaid.isEmpty()) {
                callback.onOaid(oaid);
            } else {
                callback.onError(new AdException("miitmdid not support"));
            }
        }
    }
}
