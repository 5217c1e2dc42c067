package com.sy.adsdk.plugin.runtime;

import android.app.Activity;
import android.os.Bundle;

/**
 * Host side of a plugin activity: holds the plugin activity it shows and lets it finish the
 * container's own onCreate.
 */
public abstract class GeneratedPluginContainerActivity extends Activity {
    public PluginActivity targetActivity;

    public void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void applyTheme(int theme) {
        if (theme != 0) {
            setTheme(theme);
        }
    }
}
