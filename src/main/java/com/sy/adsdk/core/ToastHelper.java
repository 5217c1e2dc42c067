/*
 * Shows short text toasts with a custom dark rounded view, centred on screen, at most once every
 * two seconds. showToast applies the rate limit, cancels the previous toast and runs
 * showToastSafely on the main looper, posting a ToastRunnable when called from another thread.
 * showToastSafely builds the view with createToast. On API 25 and below it also swaps the toast's
 * internal handler for a SafeToastHandler, using fields resolved reflectively once in the static
 * block. The last-shown time and a weak reference to the last toast are shared static state.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;

public final class ToastHelper {
    public static final ToastHelper instance = new ToastHelper();
    /**
     * Milliseconds of the last accepted call; starting at 0 lets the first call through.
     */
    public static long lastShowTime = 0;
    /**
     * Held weakly, so this reference does not keep a dismissed toast in memory; cancelLastToast
     * clears it.
     */
    public static WeakReference<Toast> lastToast = null;
    /**
     * Both fields stay null when the reflective lookup fails, which turns fixToastHandler into a
     * no-op.
     */
    public static Field tnField = null;
    public static Field handlerField = null;

    // Reflective access to Toast's internal TN object and its handler
    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            Field field = tnField;
            if (field != null) {
                field.setAccessible(true);
            }

            Class tnType = tnField != null ? tnField.getType() : null;
            handlerField = tnType != null ? tnType.getDeclaredField("mHandler") : null;
            if (handlerField != null) {
                handlerField.setAccessible(true);
            }
        } catch (Throwable e) {
        }
    }

    public final void showToast(@NotNull Context context, @NotNull String message) {
        try {
            long currentTime = System.currentTimeMillis();
            // Calls at 1000 ms and 2500 ms differ by 1500, so the second is ignored; a call at
            // 3000 ms is shown.
            if (currentTime - lastShowTime < 2000) {
                Logger.instance.logTagged("AdToast", "Toast 显示过于频繁，已忽略");
            } else {
                // The timestamp is taken before showing, so a toast that then fails still blocks
                // the next two seconds.
                lastShowTime = currentTime;
                cancelLastToast();
                Looper looper = Looper.myLooper();
                Looper mainLooper = Looper.getMainLooper();

                if (looper == mainLooper) {
                    showToastSafely(context, message, Toast.LENGTH_SHORT);
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ToastRunnable(context, message, Toast.LENGTH_SHORT));
                }

            }
        } catch (Throwable throwable) {
        }
    }

    public final void showToastSafely(Context context, String message, int duration) {
        try {
            Toast toast = createToast(context, message, duration);
            // Only API 25 and below get the wrapped handler; newer versions show the toast as
            // built.
            if (Build.VERSION.SDK_INT <= 25) {
                fixToastHandler(toast);
            }

            toast.show();
            lastToast = new WeakReference<>(toast);
        } catch (Throwable throwable) {
            Logger.instance.logTagged("AdToast", "显示 Toast 失败: " + throwable.getMessage());

            // Falls back to a plain system toast with the same text and duration when the custom
            // one fails.
            try {
                Toast.makeText(context, message, duration).show();
            } catch (Throwable systemToastError) {
                Logger.instance.logTagged("AdToast", "系统 Toast 也失败: " + systemToastError.getMessage());
            }

        }
    }

    public final Toast createToast(Context context, String message, int duration) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setText(message);
        // -1 is opaque white. Gravity 17 is Gravity.CENTER, which centres the text in the view and
        // the toast on screen.
        textView.setTextColor(-1);
        textView.setTextSize(14.0F);
        textView.setGravity(17);

        DensityUtil density = DensityUtil.INSTANCE;
        textView.setPadding(density.dpToPx(16), density.dpToPx(8), density.dpToPx(16), density.dpToPx(8));
        GradientDrawable drawable = new GradientDrawable();
        // Alpha 220 of 255 gives a mostly opaque black background behind the white text.
        drawable.setColor(Color.argb(220, 0, 0, 0));
        drawable.setCornerRadius(density.dpToPx(10.0F));
        textView.setBackgroundDrawable(drawable);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.setGravity(17, 0, 0);
        return toast;
    }

    // Wraps the TN handler so that exceptions it raises are caught and logged
    public final void fixToastHandler(Toast toast) {
        try {
            Field tn = tnField;
            if (tn != null) {
                Object tnObj = tn.get(toast);
                Handler originalHandler = null;
                Field handlerRef = handlerField;
                if (handlerRef != null) {
                    Object handlerObj = handlerRef.get(tnObj);
                    // A missing handler or a value of another type leaves the TN object untouched.
                    originalHandler = (Handler) (handlerObj instanceof Handler ? handlerObj : null);
                    if (originalHandler != null) {
                        handlerRef.set(tnObj, new ToastHelper.SafeToastHandler(originalHandler));
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.instance.logTagged("AdToast", "修复 Toast 崩溃失败: " + throwable.getMessage());
        }
    }

    public final void cancelLastToast() {
        try {
            WeakReference<Toast> ref = lastToast;
            if (ref != null) {
                Toast toast = ref.get();
                if (toast != null) {
                    toast.cancel();
                }
            }
        } catch (Throwable throwable) {
            Logger.instance.logTagged("AdToast", "取消 Toast 失败: " + throwable.getMessage());
        } finally {
            // Cleared in finally so a failed cancel never leaves the old reference behind.
            lastToast = null;
        }

    }

    public static final class SafeToastHandler extends Handler {
        public final Handler wrappedHandler;

        public SafeToastHandler(@NotNull Handler originalHandler) {
            // Takes the looper of the thread running fixToastHandler rather than the wrapped
            // handler's looper.
            super(Looper.myLooper());
            this.wrappedHandler = originalHandler;
        }

        @Override
        public void dispatchMessage(@NotNull Message msg) {
            try {
                // super.dispatchMessage runs a posted Runnable directly or else calls
                // handleMessage below; a throw from either path is logged instead of propagating.
                super.dispatchMessage(msg);
            } catch (Throwable throwable) {
                Logger.instance.logTagged("AdToast", "Toast Handler 分发消息异常: " + throwable.getMessage());
            }

        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            try {
                // Delegates to the original handler's handleMessage, so TN's own message handling
                // is kept.
                this.wrappedHandler.handleMessage(msg);
            } catch (Throwable throwable) {
                Logger.instance.logTagged("AdToast", "Toast Handler 处理消息异常: " + throwable.getMessage());
            }

        }
    }
}
