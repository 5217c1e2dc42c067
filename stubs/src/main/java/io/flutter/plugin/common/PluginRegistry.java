// Stand-in for the Flutter embedding (io.flutter.plugin.common.PluginRegistry): the activity-result listener.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        /** True when the listener handled the result, so that later listeners don't see it. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
