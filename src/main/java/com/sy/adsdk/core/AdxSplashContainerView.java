package com.sy.adsdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.adsdk.ui.view.AdIconView;
import com.sy.adsdk.ui.view.AdInteractionView;

import kotlin.Unit;

/**
 * The splash shown into the app's container: the ad's image with the interaction prompt, the ad
 * mark and a skip button counting down. The splash starts once the image is in and the window has
 * focus; then exposure tracking reports the show, and the countdown's end or the skip closes it.
 * The ad's interaction prompt counts its gestures as clicks of their type.
 */
public class AdxSplashContainerView extends SplashView {
    public final ImageView imageView;
    public final TextView skipView;
    public final AdInteractionView interactionView;
    public final CountdownController countdown = new CountdownController();
    public Bitmap pendingBitmap;
    public boolean imageLoaded;
    public boolean imageFailed;
    public boolean waitingForFocus;
    public boolean splashStarted;

    public AdxSplashContainerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        interactionView = new AdInteractionView(context);
        interactionView.setOnActionListener(new AdInteractionClickAdapter(this));
        interactionView.setFrom("splash");
        addView(interactionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        AdIconView adIcon = new AdIconView(context);
        adIcon.setTextColor(Color.WHITE);
        addView(adIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x80000000);
        skipView.setPadding(24, 8, 24, 8);
        skipView.setText("跳过");
        skipView.setOnClickListener(v -> closeSplash());
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, 48, 32, 0);
        addView(skipView, skipParams);
    }

    /**
     * Binds the ad and starts loading its image.
     */
    public void bindAd(AdxSplashAd ad) {
        adInfo = ad;
        setAd(ad);
        AdConfigExt bean = ad.source;
        try {
            interactionView.setAllowTouchClick(bean.isFullClick());
            interactionView.setInteractionType(bean.resolveShakeMode(), bean.isFullClick(), bean.getActionType() == 2);
        } catch (Throwable t) {
            Logger.instance.logThrowable(t);
        }
        String url = bean.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            imageFailed = true;
            return;
        }
        ImageLoader.loadBitmap(getContext(), url, 0, new SplashImageLoadListener(this, System.currentTimeMillis(), ad));
    }

    /**
     * Puts this view into the container, in place of any earlier parent.
     */
    @Override
    public boolean checkContainer(ViewGroup container) {
        if (getParent() == container) {
            return true;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingBitmap != null) {
            showImage(this, getAdsBean(), pendingBitmap);
            pendingBitmap = null;
        }
        // A window that has focus already sends no focus change to a view added to it.
        if (hasWindowFocus() && waitingForFocus && imageLoaded) {
            waitingForFocus = false;
            showSplash();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && waitingForFocus && imageLoaded) {
            waitingForFocus = false;
            showSplash();
        }
    }

    /**
     * Starts the splash once: exposure tracking for the show, and the countdown to the close.
     */
    public void showSplash() {
        if (splashStarted) {
            return;
        }
        splashStarted = true;
        AdConfigExt bean = getAdsBean();
        if (bean != null) {
            AdManager.Companion.getInstance().track(this, String.valueOf(bean.hashCode()), bean.getAdCodeId(),
                    0L, 0.5f, true, () -> {
                        performShow();
                        return Unit.INSTANCE;
                    }, null, false);
        }
        long seconds = 5;
        try {
            if (bean != null) {
                seconds = Long.parseLong(bean.getConfigValue("skip_time", "5"));
            }
        } catch (Throwable ignored) {
        }
        countdown.onTickListener = millisLeft -> {
            skipView.setText("跳过 " + (millisLeft / 1000 + 1));
            return Unit.INSTANCE;
        };
        countdown.onFinishListener = () -> {
            closeSplash();
            return Unit.INSTANCE;
        };
        skipView.setText("跳过 " + seconds);
        countdown.start(seconds * 1000);
    }

    public void closeSplash() {
        countdown.stop();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        reportClose();
    }

    /**
     * A gesture on the interaction prompt: a click of that type.
     */
    public void track(int type) {
        handleAdClick(type);
    }

    @Override
    public void release() {
        countdown.stop();
    }

    public static void setImageLoaded(AdxSplashContainerView view, boolean loaded) {
        view.imageLoaded = loaded;
    }

    public static void setImageFailed(AdxSplashContainerView view, boolean failed) {
        view.imageFailed = failed;
    }

    public static void setWaitingForFocus(AdxSplashContainerView view, boolean waiting) {
        view.waitingForFocus = waiting;
    }

    public static void showImage(AdxSplashContainerView view, AdConfigExt bean, Bitmap bitmap) {
        view.imageView.setImageBitmap(bitmap);
    }
}
