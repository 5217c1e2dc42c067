package com.jalsafen.native_contact_list_view.utils;

import android.content.Context;

/**
 * The screen density, taken once from the context that shows the contact list, for the list's dp sizes.
 */
public class ScreenUtil {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
