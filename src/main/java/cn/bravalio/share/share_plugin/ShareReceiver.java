/*
 * Reports back to a pending Flutter method call which app the user picked in a share chooser.
 * setResult stores the call, and the next broadcast answers it once with the chosen package name
 * and a status of 1.
 */
package cn.bravalio.share.share_plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ShareReceiver extends BroadcastReceiver {

    /**
     * Static so a result set before the broadcast is visible to whichever receiver instance
     * handles it; null means no call is waiting.
     */
    private static MethodChannel.Result result;

    public static void setResult(MethodChannel.Result methodResult){
        result = methodResult;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to "unknown" when the intent, its chosen component or that component's
        // package name is missing.
        String name = "unknown";
        ComponentName componentName;
        if (intent != null && (componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)) != null && componentName.getPackageName() != null) {
            name = componentName.getPackageName();
        }
        Map<String, Object> data = new HashMap<>();
        data.put("platform", name);
        data.put("status", 1);
        try {
            if (result != null) {
                result.success(data);
                // Cleared after answering so a later broadcast cannot answer the same call a
                // second time.
                result = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
