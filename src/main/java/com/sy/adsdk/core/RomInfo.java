package com.sy.adsdk.core;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** Which vendor ROM the device runs and its version, read from the system properties. */
public final class RomInfo {
    public static final String[] HUAWEI = {"huawei", "ro.build.version.emui"};
    public static final String[] HONOR = {"honor", "ro.build.version.magic"};
    public static final String[] XIAOMI = {"xiaomi", "ro.build.version.incremental"};
    public static final String[] OPPO = {"oppo", "ro.build.version.opporom"};
    public static final String[] VIVO = {"vivo", "ro.vivo.os.build.display.id"};
    private static final String[][] ROMS = {HUAWEI, HONOR, XIAOMI, OPPO, VIVO};

    private static RomInfoData current;

    public static final class RomInfoData {
        public final String name;
        public final String version;

        public RomInfoData(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() { return name; }

        @Override
        public String toString() {
            return "RomInfo(name=" + name + ", version=" + version + ")";
        }
    }

    public static synchronized RomInfoData getCurrent() {
        if (current == null) {
            String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
            String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
            for (String[] rom : ROMS) {
                if (brand.contains(rom[0]) || manufacturer.contains(rom[0])) {
                    current = new RomInfoData(rom[0], systemProperty(rom[1]));
                    return current;
                }
            }
            current = new RomInfoData(manufacturer, systemProperty("ro.build.display.id"));
        }
        return current;
    }

    public static RomInfoData getRomInfo() {
        return getCurrent();
    }

    public static String describe() {
        return getCurrent().toString();
    }

    private static String systemProperty(String key) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return TextUtils.isEmpty(value) ? "" : value;
        } catch (Throwable t) {
            return "";
        }
    }
}
