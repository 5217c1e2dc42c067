// Stand-in for the Flutter embedding (io.flutter.embedding.engine.FlutterEngine): holds the plugins the app registers.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Plugins plugins = new Plugins();

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext());
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public class Plugins {
        private final Map<Class<?>, FlutterPlugin> added = new LinkedHashMap<>();

        public void add(FlutterPlugin plugin) {
            if (added.containsKey(plugin.getClass())) return;
            added.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
        }

        public boolean has(Class<? extends FlutterPlugin> type) {
            return added.containsKey(type);
        }
    }
}
