/*
 * Feed express view that inflates the image-on-top layout. On each measure pass it sizes its image
 * view and interaction view to the full measured width at a 16:9 ratio, then lets FeedExpressView
 * measure. The two-argument constructor delegates to the three-argument one with style 0.
 * onSizeChanged only logs the new size together with the height that ratio would give. setData
 * adds a null check before handing the ad to the superclass.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedImageTopTextView extends FeedExpressView {



    public FeedImageTopTextView(@NotNull Context context,
                                @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public int getLayoutId() {
        return com.sy.adsdk.R.layout.syad_layout_feed_image_top_text_view;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            Logger logger;

            logger = Logger.instance;
            if (Logger.enabled) {
                logger.log("measuredWidth=" + this.getMeasuredWidth() + ", measuredHeight=" + this.getMeasuredHeight() + ", widthMode=" + widthMode + ", widthSize=" + widthSize);
            }

            // 计算高度
            int targetHeight = (int) (widthSize / (16f / 9f));

            // targetHeight is the width divided by 16/9, truncated: a width of 1080 gives 607.
            // Setting it before super.onMeasure lets the child measurement in that call see the
            // new sizes.
            View ivImage = this.getIvImage();
            if (ivImage != null) {
                ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
                // Only MarginLayoutParams are changed. Views with any other parameter type keep
                // their inflated size.
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    lp.width = widthSize;
                    lp.height = targetHeight;
                    ivImage.setLayoutParams(lp);
                }
            }

            View interactionView = this.getInteractionView();
            if (interactionView != null) {
                ViewGroup.LayoutParams lp = interactionView.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    lp.width = widthSize;
                    lp.height = targetHeight;
                    interactionView.setLayoutParams(lp);
                }
            }
        } catch (Throwable th) {
            // A failure here is logged, and measurement still continues through super.onMeasure
            // below.
            Logger.instance.logThrowable(th);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 计算高度
        int finalHeight = (int) (w / (16f / 9f));

        // finalHeight is only logged and never applied: w=720 gives 405.
        Logger logger = Logger.instance;
        if (Logger.enabled) {
            logger.log("onSizeChanged w=" + w + ", h=" + h + ", oldw=" + oldw + ", oldh=" + oldh + ", finalHeight=" + finalHeight);
        }
    }


    @Override
    public void setData(@NotNull FeedExpressAdWrapper ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        super.setData(ad);
    }

    public FeedImageTopTextView(@NotNull Context context,
                                @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
