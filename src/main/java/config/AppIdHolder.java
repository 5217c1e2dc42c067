package config;

import android.content.Context;

/** The WindMill app id that TbAdInitializer started with, kept in prefs "tb_config". */
public class AppIdHolder {
    public static String appId;

    public static void setAppId(Context context, String id) {
        appId = id;
        context.getSharedPreferences("tb_config", Context.MODE_PRIVATE).edit().putString("app_id", id).apply();
    }
}
