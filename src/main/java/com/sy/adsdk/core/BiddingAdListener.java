package com.sy.adsdk.core;

import com.sy.adsdk.api.ad.AdError;
import com.sy.adsdk.api.ad.ClientBiddingAd;

import org.jetbrains.annotations.NotNull;

/**
 * 竞价广告监听器
 * 
 * 定义竞价广告的回调方法，用于处理：
 * - 竞价广告加载完成
 * - 加载过程中的错误处理
 * 
 * @see ClientBiddingAd 客户端竞价广告接口
 * @see AdError 广告错误类型定义
 */
public interface BiddingAdListener {
    /**
     * 竞价广告加载完成回调
     * 
     * @param ad 加载完成的竞价广告对象
     */
    void onBiddingAdLoaded(@NotNull ClientBiddingAd ad);

    /**
     * 广告加载错误回调
     * 
     * @param adError 广告错误信息
     */
    void onAdError(@NotNull AdError adError);
}
