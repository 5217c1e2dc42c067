package com.sy.adsdk.plugin.runtime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a plugin's services. StubService creates one and forwards its own calls to it.
 */
public class PluginService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called by StubService when a bound-only service is let go. */
    public void onCallStop() {
    }
}
