/*
 * Contract for a mediation network adapter. The adapter is initialized with the host application
 * and config, reports its SDK version and network type, and builds an ad loader from an ad code
 * configuration.
 */
package com.sy.adsdk.api.mediation;

import android.app.Application;

import com.sy.adsdk.api.SYAdInitConfig;
import com.sy.adsdk.api.SYAdSdkInitCallback;
import com.sy.adsdk.api.internal.AdCodeConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mediator adapter interface
 */
public interface AdnAdapter {

    public void init(@Nullable Application app, @NotNull SYAdInitConfig config, @Nullable SYAdSdkInitCallback callback);

    public void unInit(@Nullable Application app);

    @NotNull
    public String getSdkVersion();

    public int getAdnType();

    /**
     * May return null when the adapter has no loader for the given configuration.
     */
    @Nullable
    public AdnBaseAdLoader generateAdLoader(@NotNull AdCodeConfig adConfig);
}
