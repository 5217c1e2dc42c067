/*
 * Holds one process-wide AdLoader reference in a static field.
 */
package com.sy.adsdk.core;

public final class SharedState {

    //广告加载实现实例
    public static AdLoader shared;

}
