package com.sy.adsdk.plugin.activity;

import android.os.Build;
import android.os.Bundle;

import com.sy.adsdk.plugin.runtime.PluginContainerActivity;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

/**
 * 透明横屏宿主 Activity：除 API 26 外，创建前设置为横屏
 */
@Metadata(bv = {1, 0, 3}, d1 = "\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0007¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0004", d2 = {"Lcom/sy/adsdk/plugin/activity/StubTranslucentLandscapeActivity;", "Lcom/sy/adsdk/plugin/runtime/PluginContainerActivity;", "<init>", "()V", "ADAarBuild_mainRelease"}, k = 1, mv = {1, 4, 0})
public final class StubTranslucentLandscapeActivity extends PluginContainerActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(0);
        }
        super.onCreate(savedInstanceState);
    }
}
