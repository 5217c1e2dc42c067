package com.sy.adsdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/** Whether this app holds a permission; any failure counts as denied. */
public final class PermissionChecker {
    public static int checkPermission(Context context, String permission) {
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        } catch (Throwable t) {
            return PackageManager.PERMISSION_DENIED;
        }
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }
}
