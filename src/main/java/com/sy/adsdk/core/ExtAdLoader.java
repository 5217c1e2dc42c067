/*
 * Adds nothing to BaseAdLoader; it only builds one from the given extended load parameters.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.internal.AdLoadParamsExt;

import org.jetbrains.annotations.NotNull;

public final class ExtAdLoader extends BaseAdLoader {

    public ExtAdLoader(@NotNull AdLoadParamsExt loadParams) {
        super(loadParams);
    }

}
