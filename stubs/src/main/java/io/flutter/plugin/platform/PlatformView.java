// Stand-in for the Flutter embedding (io.flutter.plugin.platform.PlatformView): an Android view shown in the
// Flutter screen.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
