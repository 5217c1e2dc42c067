/*
 * Converts each Android fix into an SYLocation carrying latitude, longitude, fix time and the
 * fixed provider code 4. It hands that SYLocation to the shared LocationCache and to an optional
 * callback. Status, provider and flush notifications are ignored.
 */
package com.sy.adsdk.core;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.sy.adsdk.api.SYLocation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Publishes each fix to LocationCache.location, passes it to the optional callback, then
 * unregisters LocationCache.locationListener, which need not be this instance.
 */
public final class LocationUpdateListener implements LocationListener {
    public final Function1<? super SYLocation, Unit> callback;

    public LocationUpdateListener(Function1<? super SYLocation, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(@NotNull Location location) {
        try {
            SYLocation syLocation = new SYLocation();
            syLocation.setLatitude(location.getLatitude());
            syLocation.setLongitude(location.getLongitude());
            syLocation.setLocationTime(location.getTime());
            syLocation.setProvider(4);
            // The cache is written before the callback runs, so the callback already sees this fix
            // in LocationCache.location.
            LocationCache.location = syLocation;
            if (Logger.enabled) {
                Logger.instance.log("location=" + location);
            }

            // A throw from the callback jumps to the catch, so removeUpdates is skipped and
            // updates keep arriving until a later fix gets through.
            Function1<? super SYLocation, Unit> function1 = this.callback;
            if (function1 != null) {
                function1.invoke(syLocation);
            }

            // A single fix is enough: stop listening once it arrives
            LocationListener locationListener = LocationCache.locationListener;
            // Nothing is removed when either the cached listener or the manager is null.
            if (locationListener != null) {
                LocationManager locationManager = LocationCache.locationManager;
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }
        } catch (Throwable throwable) {
            Logger.instance.logThrowable(throwable);
        }
    }

    @Override
    public void onStatusChanged(@Nullable String provider, int status, @Nullable Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NotNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NotNull String provider) {
    }

    @Override
    public void onFlushComplete(int requestCode) {
    }
}
