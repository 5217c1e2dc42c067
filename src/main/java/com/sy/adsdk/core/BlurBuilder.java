package com.sy.adsdk.core;

/**
 * Settings of a blur effect; each setter returns the effect for chaining. An effect that has no
 * use for a setting keeps the default, which changes nothing.
 */
public interface BlurBuilder {
    default BlurBuilder setRadius(float radius) {
        return this;
    }

    default BlurBuilder setColor(int color) {
        return this;
    }

    default BlurBuilder setDither(boolean dither) {
        return this;
    }

    default BlurBuilder setAntiAlias(boolean antiAlias) {
        return this;
    }

    default BlurBuilder setAutoUpdate(boolean enabled) {
        return this;
    }

    default BlurBuilder setBlurRadius(float radius) {
        return this;
    }

    default BlurBuilder setEnabled(boolean enabled) {
        return this;
    }

    default BlurBuilder setOverlayColor(int overlayColor) {
        return this;
    }
}
