package com.sy.adsdk.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Prepares a plugin container activity before it reads its intent: its extras are read with the
 * container's class loader.
 */
public final class PluginActivityHelper {
    public void onActivityCreate(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.setExtrasClassLoader(activity.getClassLoader());
        }
    }
}
