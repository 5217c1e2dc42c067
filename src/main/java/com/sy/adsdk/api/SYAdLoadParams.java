package com.sy.adsdk.api;

import java.util.Map;

/** What the host asks to load: the slot id, the orientation, extra values and whether it is a preload. */
public class SYAdLoadParams {
    public static final int AD_ORI_AUTO = 0;
    public static final int AD_ORI_PORTRAIT = 1;
    public static final int AD_ORI_LANDSCAPE = 2;

    private String slotId = "";
    private int orientation = AD_ORI_AUTO;
    private Map<String, Object> ext;
    private boolean preload;

    public String getSlotId() { return slotId; }
    public int getOrientation() { return orientation; }
    public Map<String, Object> getExt() { return ext; }
    public boolean isPreload() { return preload; }

    public static class Builder {
        private final SYAdLoadParams params = new SYAdLoadParams();

        public Builder setSlotId(String slotId) { params.slotId = slotId; return this; }
        public Builder setOrientation(int orientation) { params.orientation = orientation; return this; }
        public Builder setExt(Map<String, Object> ext) { params.ext = ext; return this; }
        public Builder setPreload(boolean preload) { params.preload = preload; return this; }

        public SYAdLoadParams build() { return params; }
    }
}
