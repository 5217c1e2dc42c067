/*
 * Final feed loader that passes its AdLoadParamsExt straight to BaseAdLoader and adds no behaviour
 * of its own.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.internal.AdLoadParamsExt;

import org.jetbrains.annotations.NotNull;

public final class FeedAdLoader extends BaseAdLoader {

    /**
     * 构造函数
     *
     * @param loadParams 广告加载参数扩展对象
     */
    public FeedAdLoader(@NotNull AdLoadParamsExt loadParams) {
        super(loadParams);
    }


}
