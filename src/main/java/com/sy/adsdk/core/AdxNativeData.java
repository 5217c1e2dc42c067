package com.sy.adsdk.core;

import java.util.List;

/**
 * Native part of an ad: its type, render type and material.
 */
public final class AdxNativeData {
    public int nativeType;
    public int renderType;
    public AdxNativeMaterial material;
    public boolean active;

    public static final class AdxNativeMaterial {
        public int materialType;
        public List<AdxImageItem> images;
        public List<AdxTextItem> texts;
        public String label;
        public String subLabel;
        public AdxImageItem icon;

        public static final class AdxImageItem {
            public String url;
            public int width;
            public int height;
        }

        public static final class AdxTextItem {
            public int id;
            public String text;
        }
    }
}
