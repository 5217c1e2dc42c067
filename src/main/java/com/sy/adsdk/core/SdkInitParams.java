/*
 * Mutable holder for SDK start-up settings, which defaults to enabled with an empty bizKey and
 * entry. toString prints only bizKey, version and entry, leaving out enabled, mode and config.
 */
package com.sy.adsdk.core;

import com.sy.adsdk.api.SYAdInitConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SdkInitParams {
    public boolean enabled = true;
    @NotNull
    public String bizKey = "";
    public int version;
    public int mode;
    @NotNull
    public String entry = "";
    @Nullable
    public SYAdInitConfig config;

    @Override
    @NotNull
    public String toString() {
        return "bizKey=" + this.bizKey + ", version=" + this.version + ", entry=" + this.entry;
    }
}
