package com.sy.adsdk.plugin.activity;

import com.sy.adsdk.plugin.runtime.PluginContainerActivity;

/**
 * 标准宿主 Activity
 */
public final class StubActivity extends PluginContainerActivity {
}
