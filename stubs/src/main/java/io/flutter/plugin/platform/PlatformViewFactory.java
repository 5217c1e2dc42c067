// Stand-in for the Flutter embedding (io.flutter.plugin.platform.PlatformViewFactory): creates a platform
// view of one type from Dart's creation arguments.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /** The stand-in engine hands the creation arguments over as they are, so the codec goes unused. */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
