package ads;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

/**
 * The runtime permissions the ad networks use, asked for once, on the first start of the activity
 * whose name contains targetActivityName (see TurboSdk.registerActivityCallbacks).
 */
public class PermissionUtil {
    public static String targetActivityName = "MainActivity";
    public static boolean pendingCheck = true;
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(PERMISSIONS, 1);
        }
    }
}
