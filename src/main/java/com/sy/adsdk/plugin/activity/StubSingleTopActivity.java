package com.sy.adsdk.plugin.activity;

import com.sy.adsdk.plugin.runtime.PluginContainerActivity;

/**
 * singleTop 宿主 Activity
 */
public final class StubSingleTopActivity extends PluginContainerActivity {
}
