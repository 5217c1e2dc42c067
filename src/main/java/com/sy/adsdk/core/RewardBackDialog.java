/*
 * Modal dialog that asks whether to leave a rewarded ad and reports the choice through callback.
 * onCreate inflates the layout, wires the two buttons and sizes the window. showWithCountdown
 * checks that the hosting activity is still alive, shows the dialog, and then fills the tip text
 * with the given number. The dialog cannot be dismissed by back or outside taps, so it closes only
 * through a button.
 */
package com.sy.adsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sy.adsdk.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RewardBackDialog extends Dialog {
    @Nullable
    public Function1<? super Boolean, Unit> callback;
    /**
     * Assigned in onCreate, which runs during the first show(), so it is only usable after
     * showing.
     */
    public TextView mTvTitle;

    public RewardBackDialog(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutInflater().inflate(R.layout.syad_dialog_reward_back_tip, null));
        View findViewById = findViewById(R.id.syad_tv_reward_back_tips);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.syad_tv_reward_back_tips)");
        this.mTvTitle = (TextView) findViewById;
        ((TextView) findViewById(R.id.syad_tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The callback runs before dismiss, so it sees the dialog still showing; any error
                // from dismiss is ignored.
                Function1<? super Boolean, Unit> function1 = RewardBackDialog.this.callback;
                if (function1 != null) {
                    Boolean bool = false;
                    Unit unit = function1.invoke(bool);
                }
                try {
                    RewardBackDialog.this.dismiss();
                } catch (Throwable ignore) {
                }
            }
        });
        ((TextView) findViewById(R.id.syad_tv_sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function1<? super Boolean, Unit> function1 = RewardBackDialog.this.callback;
                if (function1 != null) {
                    Boolean bool = true;
                    Unit unit = function1.invoke(bool);
                }
                try {
                    RewardBackDialog.this.dismiss();
                } catch (Throwable ignore) {
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            Intrinsics.checkNotNullExpressionValue(window, "it");
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // Window width is the screen width minus 80 dp converted to pixels.
                attributes.width = OsInfo.getScreenWidth(getContext()) - DensityUtil.INSTANCE.dpToPx(80);
            }
            window.setBackgroundDrawableResource(R.drawable.syad_bg_reward_back_dialog);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Returns true only if the dialog was shown and the text was set. The context must be an
     * Activity, or a ContextWrapper whose chain is walked through getBaseContext. A finishing or
     * destroyed Activity gives false, and any other plain Context gives false. A wrapper chain
     * that ends without an Activity still shows the dialog.
     */
    public final boolean showWithCountdown(int i) {
        try {
            Context context = getContext();
            if (context != null) {
                try {
                    if (!(context instanceof Activity)) {
                        if (context instanceof ContextWrapper) {
                            Context baseContext = ((ContextWrapper) context).getBaseContext();
                            while (true) {
                                if (baseContext instanceof ContextWrapper) {
                                    if (!(baseContext instanceof Activity)) {
                                        baseContext = ((ContextWrapper) baseContext).getBaseContext();
                                    } else if (((Activity) baseContext).isFinishing() || ((Activity) baseContext).isDestroyed()) {
                                        return false;
                                    } else {
                                        break;
                                    }
                                } else {
                                    // The chain ended at a context that is not a wrapper, so no
                                    // Activity was found; the dialog is shown anyway.
                                    break;
                                }
                            }
                        } else {
                            return false;
                        }
                    } else {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return false;
                        }
                    }
                } catch (Throwable e) {
                    Logger.instance.logThrowable(e);
                    return false;
                }
                // show() must come first: it triggers onCreate, which assigns the mTvTitle used
                // below.
                show();
                // The integer is substituted into the tip string resource as a format argument.
                String string = getContext().getString(R.string.syad_reward_back_tip, Integer.valueOf(i));
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026ad_reward_back_tip, time)");
                TextView textView = this.mTvTitle;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTvTitle");
                }
                textView.setText(string);
                return true;
            }
        } catch (Throwable ignore) {
        }
        // Reached on a null context or on any failure while showing, which is swallowed.
        return false;
    }
}
