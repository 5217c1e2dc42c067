// Stand-in for GDT's global settings (com.qq.e.comm.managers.setting.GlobalSetting): keeps the privacy
// options it is given.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    public static final Map<String, Boolean> convOptimizeInfo = new HashMap<>();
    public static boolean enableCollectAppInstallStatus = true;

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo.putAll(info);
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        enableCollectAppInstallStatus = enable;
    }
}
