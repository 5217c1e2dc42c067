/*
 * Adds no behaviour of its own and passes the extended load params straight to BaseAdLoader.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.internal.AdLoadParamsExt;

import org.jetbrains.annotations.NotNull;

public final class BasicAdLoader extends BaseAdLoader {
    public BasicAdLoader(@NotNull AdLoadParamsExt loadParams) {
        super(loadParams);
    }
}
