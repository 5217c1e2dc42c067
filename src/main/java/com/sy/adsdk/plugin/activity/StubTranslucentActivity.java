package com.sy.adsdk.plugin.activity;

import android.os.Build;
import android.os.Bundle;

import com.sy.adsdk.plugin.runtime.PluginContainerActivity;

import org.jetbrains.annotations.Nullable;

/**
 * 透明竖屏宿主 Activity：除 API 26 外，创建前设置为竖屏
 */
public final class StubTranslucentActivity extends PluginContainerActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(1);
        }
        super.onCreate(savedInstanceState);
    }
}
