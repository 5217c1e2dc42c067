package com.sy.adsdk.plugin.activity;

import com.sy.adsdk.plugin.runtime.PluginContainerActivity;

/**
 * singleTask 宿主 Activity
 */
public final class StubSingleTaskActivity extends PluginContainerActivity {
}
