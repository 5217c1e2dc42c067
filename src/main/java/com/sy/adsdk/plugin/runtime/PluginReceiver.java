package com.sy.adsdk.plugin.runtime;

import android.content.BroadcastReceiver;

/**
 * Base of a plugin's broadcast receivers. StubBroadcastReceiver creates one and hands it the
 * broadcast.
 */
public abstract class PluginReceiver extends BroadcastReceiver {
}
