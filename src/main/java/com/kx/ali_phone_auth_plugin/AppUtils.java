/*
 * Converts between dp and px with the display density, rounding half up, and reads the screen's
 * current pixel width and height from the WindowManager.
 */
package com.kx.ali_phone_auth_plugin;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {


    /**
     * For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which is cast to 28 px. If
     * reading the density throws, as with a null context, dpValue is returned truncated.
     */
    public static int dp2px(Context context, float dpValue) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }

        return (int)(dpValue * density + 0.5F);
    }

    /**
     * For example, 28 px at density 2.75 gives 10.18 + 0.5 = 10.68, which is cast to 10 dp. The
     * fallback on error returns pxValue truncated.
     */
    public static int px2dp(Context context, float pxValue) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }

        return (int)(pxValue / density + 0.5F);
    }


    public static int getPhoneHeightPixels(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the metrics are never filled, and the freshly created
        // DisplayMetrics field is returned as 0. The width method below does the same.
        if (null != manager) {
            manager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * 获取手机屏幕的宽,像素为单位<br>
     * 注意手机横竖屏的宽高，传递的dm实例值会不一样<br>
     *
     * @return int
     */
    public static int getPhoneWidthPixels(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != manager) {
            manager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }
}
