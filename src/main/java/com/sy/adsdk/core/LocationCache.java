package com.sy.adsdk.core;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import com.sy.adsdk.api.SYLocation;

import java.lang.ref.SoftReference;

/** The last location fix and what is needed to ask for the next one. */
public final class LocationCache {
    public static SYLocation location;
    public static long lastRequestTime;
    public static LocationListener locationListener;
    public static LocationManager locationManager;
    public static SoftReference<Context> contextReference;
}
