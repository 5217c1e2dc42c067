package com.sy.adsdk.api;

import java.util.Map;

/**
 * What the host asks for when it loads an ad: the slot, whether it is a preload, the screen
 * orientation and extra values (such as "media_request_id") that travel into the events.
 */
public class SYAdLoadParams {
    public static final int AD_ORI_AUTO = 0;
    public static final int AD_ORI_PORTRAIT = 1;
    public static final int AD_ORI_LANDSCAPE = 2;

    private final String slotId;
    private final boolean preload;
    private final int orientation;
    private final Map<String, Object> ext;

    private SYAdLoadParams(Builder builder) {
        this.slotId = builder.slotId;
        this.preload = builder.preload;
        this.orientation = builder.orientation;
        this.ext = builder.ext;
    }

    public String getSlotId() { return slotId; }
    public boolean isPreload() { return preload; }
    public int getOrientation() { return orientation; }
    public Map<String, Object> getExt() { return ext; }

    public static class Builder {
        private String slotId = "";
        private boolean preload;
        private int orientation = AD_ORI_PORTRAIT;
        private Map<String, Object> ext;

        public Builder setSlotId(String slotId) { this.slotId = slotId; return this; }
        public Builder setPreload(boolean preload) { this.preload = preload; return this; }
        public Builder setOrientation(int orientation) { this.orientation = orientation; return this; }
        public Builder setExt(Map<String, Object> ext) { this.ext = ext; return this; }

        public SYAdLoadParams build() { return new SYAdLoadParams(this); }
    }
}
