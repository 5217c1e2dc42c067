/*
 * Wraps a NativeContactLayout as a Flutter platform view. ScreenUtil is initialised with the
 * context before the layout is built, and the layout is then filled with the initial contacts
 * passed in by the factory.
 */
package com.jalsafen.native_contact_list_view;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalsafen.native_contact_list_view.utils.ScreenUtil;
import com.jalsafen.native_contact_list_view.views.NativeContactLayout;

import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.Map;

public class NativeContactPlatformView implements PlatformView {

    private NativeContactLayout contactLayout;

    public NativeContactPlatformView(Context context, int id, @Nullable ArrayList<Map<String, Object>> contacts) {
        ScreenUtil.init(context);
        contactLayout = new NativeContactLayout(context);
        contactLayout.setDatas(contacts, context);
    }

    @Nullable
    @Override
    public View getView() {
        return contactLayout;
    }

    /**
     * Does nothing on disposal, so the layout is released only when the references to this object,
     * including the factory's, go away.
     */
    @Override
    public void dispose() {

    }

}
