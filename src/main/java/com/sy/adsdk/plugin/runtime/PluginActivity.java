package com.sy.adsdk.plugin.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sy.adsdk.core.PluginManager2;

/**
 * Base of a plugin's activities. The framework never starts one: a container activity creates it,
 * and its window calls go to that container.
 */
public class PluginActivity extends Activity {
    public GeneratedPluginContainerActivity containerActivity;
    private PluginManager2 plugin;
    private Activity hostActivity;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public PluginManager2 getPlugin() {
        return plugin;
    }

    public void setPlugin(PluginManager2 plugin) {
        this.plugin = plugin;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        containerActivity.callSuperOnCreate(savedInstanceState);
    }

    @Override
    public Intent getIntent() {
        return hostActivity.getIntent();
    }

    @Override
    public void setContentView(View view) {
        hostActivity.setContentView(view);
    }

    @Override
    public void finish() {
        hostActivity.finish();
    }
}
