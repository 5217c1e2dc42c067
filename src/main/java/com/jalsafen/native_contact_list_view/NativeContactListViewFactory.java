/*
 * Builds the native contact view for each platform-view request from the Dart side. It unpacks the
 * creation arguments into a contact list and a theme map, applies the theme to the shared
 * ContactUITheme, and then constructs the view. It keeps a reference to the most recently created
 * view, and the plugin uses that reference to route later method calls.
 */
package com.jalsafen.native_contact_list_view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NativeContactListViewFactory extends PlatformViewFactory {
    BinaryMessenger binaryMessenger;
    /**
     * Only the latest view created is held here, so any earlier views can no longer be reached
     * through getNativeContactPlatformView.
     */
    NativeContactPlatformView nativeContactPlatformView;

    public NativeContactListViewFactory(BinaryMessenger messager) {
        super(StandardMessageCodec.INSTANCE);
        binaryMessenger = messager;
    }


    /**
     * Expects args to be a HashMap holding "contactList" and "uiTheme". A null args or a different
     * map type fails with an exception. The theme is initialised before the view is constructed,
     * so the shared theme is already updated when the layout is built.
     */
    @Override
    @NonNull
    public PlatformView create(Context context, int viewId, @Nullable Object args) {
        HashMap<String, Object> parmsMap = (HashMap<String, Object>) args;
        ArrayList<Map<String, Object>> contacts = (ArrayList<Map<String, Object>>) parmsMap.get("contactList");
        HashMap<String, Object> uiTheme = (HashMap<String, Object>) parmsMap.get("uiTheme");
        ContactUITheme.getInstance().initTheme(uiTheme);
        nativeContactPlatformView = new NativeContactPlatformView(context, viewId, contacts);
        return nativeContactPlatformView;
    }

    public NativeContactPlatformView getNativeContactPlatformView() {
        return nativeContactPlatformView;
    }
}
