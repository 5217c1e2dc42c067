/*
 * Stand-in for a service of the ad SDK's plugin package: keeps the intents it is started with.
 */
package com.sy.adsdk.plugin.entry;

import android.content.Intent;

import com.sy.adsdk.plugin.runtime.PluginService;

import java.util.ArrayList;
import java.util.List;

public class StandInService extends PluginService {
    public static final List<Intent> started = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started.add(intent);
        return START_NOT_STICKY;
    }
}
