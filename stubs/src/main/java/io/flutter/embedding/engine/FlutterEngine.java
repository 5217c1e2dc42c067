// Stand-in for the Flutter embedding (io.flutter.embedding.engine.FlutterEngine): holds the plugins the app
// registers, its messenger (DartExecutor) and platform views, attaches the plugins to the Activity and hands
// them its results.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController(dartExecutor);
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Plugins plugins = new Plugins();
    private ActivityBinding activityBinding;

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor,
                platformViewsController);
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityBinding(activity);
        for (FlutterPlugin plugin : plugins.added.values()) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    /** Hands an activity result to the plugins' listeners until one handles it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityBinding == null) return false;
        for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(activityBinding.listeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) return true;
        }
        return false;
    }

    public void destroy() {
        platformViewsController.detach();
        for (FlutterPlugin plugin : plugins.added.values()) {
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(binding);
        }
        plugins.added.clear();
        activityBinding = null;
    }

    public class Plugins {
        private final Map<Class<?>, FlutterPlugin> added = new LinkedHashMap<>();

        public void add(FlutterPlugin plugin) {
            if (added.containsKey(plugin.getClass())) return;
            added.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        public boolean has(Class<? extends FlutterPlugin> type) {
            return added.containsKey(type);
        }
    }

    private static class ActivityBinding implements ActivityPluginBinding {
        private final Activity activity;
        private final List<PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();

        ActivityBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            listeners.add(listener);
        }
    }
}
