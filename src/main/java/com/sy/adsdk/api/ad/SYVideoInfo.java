package com.sy.adsdk.api.ad;

/** A video the host plays itself; the SDK's ads offer none. */
public class SYVideoInfo {
}
