/*
 * Connects the contact list view to the host app. When attached to an engine, it opens the
 * "native_contact_list_view" method channel and starts the event channel. It also registers the
 * view factory under the "jalsafen.com/native_contact_list_view" view type. Method calls are
 * forwarded to the view the factory created most recently, and activity attach and detach
 * callbacks only update the stored activity.
 */
package com.jalsafen.native_contact_list_view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.jalsafen.native_contact_list_view.views.NativeContactLayout;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NativeContactListViewPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private MethodChannel channel;
    /**
     * The application context from the engine binding, passed into setDatas whenever contacts are
     * refreshed.
     */
    private Context context;
    private Activity activity;
    private NativeContactListViewFactory nativeContactListViewFactory;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        this.activity = binding.getActivity();
    }

    /**
     * The order of setup matters: the factory has to exist before onMethodCall dereferences it.
     * Registering it here means Dart can create views of this type once the engine is attached.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "native_contact_list_view");
        channel.setMethodCallHandler(this);

        ContactLayoutEventPlugin.getInstance().initChannel(flutterPluginBinding);

        context = flutterPluginBinding.getApplicationContext();
        nativeContactListViewFactory = new NativeContactListViewFactory(flutterPluginBinding.getBinaryMessenger());
        PlatformViewRegistry platformViewRegistry = flutterPluginBinding.getPlatformViewRegistry();
        platformViewRegistry.registerViewFactory("jalsafen.com/native_contact_list_view", nativeContactListViewFactory);
    }

    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
    }

    /**
     * Treats a configuration change like a full detach. onReattachedToActivityForConfigChanges
     * then stores the new activity again.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    /**
     * Only the method handler is cleared here. The event channel and the factory registration are
     * left untouched.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    /**
     * Both view commands succeed with null and do nothing when no view has been created yet, so a
     * call made too early is silently ignored. Otherwise the argument types are cast directly, and
     * a mismatched payload throws ClassCastException.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        switch (call.method) {
            case "setContacts":
                if (nativeContactListViewFactory.getNativeContactPlatformView() == null) {
                    result.success(null);
                    break;
                }
                // The cast holds because NativeContactPlatformView.getView returns its
                // NativeContactLayout.
                NativeContactLayout nativeContactPlatformView = (NativeContactLayout) (nativeContactListViewFactory.getNativeContactPlatformView()).getView();
                ArrayList<Map<String, Object>> contacts = (ArrayList<Map<String, Object>>) call.arguments;
                nativeContactPlatformView.setDatas(contacts, context);
                result.success(null);
                break;
            case "setNewFriendCount":
                if (nativeContactListViewFactory.getNativeContactPlatformView() == null) {
                    result.success(null);
                    break;
                }
                NativeContactLayout nativeContactPlatformView1 = (NativeContactLayout) (nativeContactListViewFactory.getNativeContactPlatformView()).getView();
                HashMap<String,Object> arguments = (HashMap<String, Object>) call.arguments;
                // "userID" and "value" are both read as Strings. A non-String value in either one
                // fails the cast.
                nativeContactPlatformView1.setNewFriendCount((String) arguments.get("userID"), (String) arguments.get("value"));
                result.success(null);
                break;
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;

            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }
}
