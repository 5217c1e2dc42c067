/*
 * Caches the OAID in a static volatile field shared by all callers. A caller that finds it empty
 * takes the class lock, sets it to the empty string and starts OaidFetcher. The fetcher's success
 * or error callback stores the result and notifies that caller's listener. Callers that find a
 * non-empty value get it straight back through their listener.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.text.TextUtils;

public final class OaidHelper {
    public static volatile String oaid;

    public static String getOaid(final Context context, final OaidResultListener<String> listener) {
        boolean hasCallback = false;
        // Double-checked: once a value is stored, the outer test skips the lock.
        if (TextUtils.isEmpty(oaid)) {
            synchronized (OaidHelper.class) {
                if (TextUtils.isEmpty(oaid)) {
                    oaid = "";
                    if (oaid == null || oaid.isEmpty()) {
                        OaidFetcher.getOaid(context, new AdLoadCallback2() {
                            @Override
                            public void onOaid(String id) {
                                oaid = id;
                                if (listener != null) {
                                    listener.onOaidResult(oaid);
                                }
                            }

                            @Override
                            public void onError(Exception error) {
                                // An error stores the empty string, so the next call starts a new
                                // fetch.
                                oaid = "";
                                Logger.log("onOAIDGetError " + error);
                                if (listener != null) {
                                    listener.onOaidResult(oaid);
                                }
                            }
                        });
                    } else if (listener != null) {
                        listener.onOaidResult(oaid);
                    }
                }
                hasCallback = true;
            }
        }

        if (oaid == null) {
            oaid = "";
        }

        if (!hasCallback) {
            listener.onOaidResult(oaid);
        }
        // Returns what the field holds when the call finishes, which is the empty string if the
        // fetch has not yet called back.
        return oaid;
    }
}
