// Stand-in for the Flutter embedding (io.flutter.plugin.platform.PlatformViewsController): answers Dart's
// "create" on the flutter/platform_views channel ({id, viewType, params}) by having the type's factory create
// the view with the creation arguments, and shows it in the Activity's Flutter view.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    public static final String CHANNEL = "flutter/platform_views";

    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Activity activity;
    private ViewGroup flutterView;

    public PlatformViewsController(BinaryMessenger messenger) {
        new MethodChannel(messenger, CHANNEL).setMethodCallHandler((call, result) -> {
            Map<?, ?> args = (Map<?, ?>) call.arguments;
            if (!"create".equals(call.method) || activity == null) {
                result.notImplemented();
                return;
            }
            int id = (Integer) args.get("id");
            PlatformViewFactory factory = factories.get((String) args.get("viewType"));
            if (factory == null) {
                throw new IllegalStateException("no factory for view type " + args.get("viewType"));
            }
            PlatformView view = factory.create(activity, id, args.get("params"));
            views.put(id, view);
            flutterView.addView(view.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            result.success(id);
        });
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public void attach(Activity activity, ViewGroup flutterView) {
        this.activity = activity;
        this.flutterView = flutterView;
    }

    public void detach() {
        for (PlatformView view : views.values()) {
            flutterView.removeView(view.getView());
            view.dispose();
        }
        views.clear();
        activity = null;
    }
}
