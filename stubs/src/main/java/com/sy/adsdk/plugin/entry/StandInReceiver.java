/*
 * Stand-in for a broadcast receiver of the ad SDK's plugin package: keeps the broadcasts it gets.
 */
package com.sy.adsdk.plugin.entry;

import android.content.Context;
import android.content.Intent;

import com.sy.adsdk.plugin.runtime.PluginReceiver;

import java.util.ArrayList;
import java.util.List;

public class StandInReceiver extends PluginReceiver {
    public static final List<Intent> received = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent);
    }
}
