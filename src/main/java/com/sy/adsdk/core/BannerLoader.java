/*
 * Banner loader that adds nothing to BaseAdLoader beyond forwarding its load parameters.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.internal.AdLoadParamsExt;

import org.jetbrains.annotations.NotNull;

public final class BannerLoader extends BaseAdLoader {
    public BannerLoader(@NotNull AdLoadParamsExt loadParams) {
        super(loadParams);
    }
}
