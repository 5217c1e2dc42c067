/*
 * A banner ad view that differs from BannerAdView only by the layout resource it returns from
 * getLayoutId.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.util.AttributeSet;

import com.sy.adsdk.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 左右布局视图
 */
public final class ImageLeftBannerView extends BannerAdView {

    public ImageLeftBannerView(@NotNull Context context, @Nullable AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute from the theme is applied.
        this(context, attrs, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.syad_layout_banner_image_left_text;
    }


    public ImageLeftBannerView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
