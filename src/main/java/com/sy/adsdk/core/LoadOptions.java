package com.sy.adsdk.core;

/**
 * Options of one image load: the request's source and listener, plus how the image is shown.
 * A cornerRadius above 0 rounds the image unless a transform is given.
 */
public class LoadOptions extends RequestInfo {
    public RoundedCornersTransform transform;
    public int cornerRadius;
    public int width;
    public int height;
    public int placeholderResId;
}
