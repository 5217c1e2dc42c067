package cn.bravalio.share.share_plugin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Channel "share_plugin": "share" starts an ACTION_SEND chooser; the component the user picks is broadcast to
 * ShareReceiver, which answers the call's Result.
 */
public class SharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "share_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (!"share".equals(call.method)) {
            result.notImplemented();
            return;
        }
        Map<String, Object> arguments = (Map<String, Object>) call.arguments;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, (String) arguments.get("text"));
        PendingIntent chosen = PendingIntent.getBroadcast(context, 0, new Intent(context, ShareReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        ShareReceiver.setResult(result);
        Intent chooser = Intent.createChooser(send, (String) arguments.get("title"), chosen.getIntentSender());
        context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }
}
