package com.sy.adsdk.plugin.activity;

import com.sy.adsdk.plugin.runtime.PluginContainerActivity;

/**
 * 横屏宿主 Activity（方向在清单中声明）
 */
public final class StubLandscapeActivity extends PluginContainerActivity {
}
