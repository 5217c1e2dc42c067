package com.sy.adsdk.core;

import org.jetbrains.annotations.Nullable;

/**
 * Usage state for a bid ad whose result may be reused.
 */
public interface BiddingUsage {

    /**
     * 标记广告为已使用。
     */
    void markUsed();

    /**
     * 查询广告是否已被标记为使用。
     *
     * @return true 表示广告已被标记为使用；false 表示尚未使用。
     */
    boolean isUsed();

    /**
     * 查询竞价广告是否仍处于有效窗口期内。
     *
     * @return true 表示当前时间尚未超过广告过期时间；false 表示已过期。
     */
    boolean isActive();

    /**
     * 查询该广告是否允许被复用。
     *
     * @return true 表示允许复用；false 表示不允许复用。
     */
    boolean isReusable();

    /**
     * 设置广告结果回调。
     *
     * @param callback 传入对象时会替换旧回调；传入 null 时会清空当前回调。
     */
    void setUseCallback(@Nullable UseResultCallback callback);

    /**
     * AbstractBiddingAd calls this with true on bid win and false on bid loss, and only for
     * reusable ads.
     */
    interface UseResultCallback {

        void onResult(boolean usedSuccess);
    }
}
