// Stand-in for the Flutter embedding (io.flutter.embedding.engine.plugins.FlutterPlugin): no registry serves it.
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final android.content.Context applicationContext;

        public FlutterPluginBinding(android.content.Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        public android.content.Context getApplicationContext() {
            return applicationContext;
        }
    }
}
