/*
 * Starts location updates when every precondition holds: the init controller allows location,
 * system location is on, LocationCache has a location manager and a live context, fine or coarse
 * permission is granted, and the code runs in the main process. It then stores a new
 * LocationUpdateListener wrapping the callback in LocationCache and registers it on one provider.
 */
package com.sy.adsdk.core

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import com.sy.adsdk.api.SYLocation

internal class LocationStartAction(val callback: ((SYLocation) -> Unit)?) : () -> Unit {

    override fun invoke() {
        val controller = AdInitConfigHolder.initConfig?.getController()
        // A missing controller does not block location; only an explicit refusal does.
        if ((controller != null && !controller.isCanUseLocation())) {
            return
        }
        var enable = false
        // From API 28 the manager reports the switch directly; older versions read LOCATION_MODE,
        // and enable stays false if the context was collected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            enable = LocationCache.locationManager?.isLocationEnabled ?: false
        } else {
            LocationCache.contextReference?.get()?.let {
                enable = Settings.Secure.getInt(
                    it.contentResolver,
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF
                ) != Settings.Secure.LOCATION_MODE_OFF
            }
        }
        if (!enable) {
            return
        }
        if (LocationCache.locationManager == null) {
            return
        }
        // Either fine or coarse permission is enough to continue.
        LocationCache.contextReference?.get()?.let { ctx ->
            if (PermissionChecker.checkPermission(
                    ctx,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                PermissionChecker.checkPermission(
                    ctx,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return@let
            }
            if (!AppContextHolder.instance.isMainProcess()) return@let
            if (Logger.isDebug) {
                Logger.log("startLocation")
            }
            LocationCache.locationListener = LocationUpdateListener(callback)
            try {
                // 只在第一个可用的定位提供者上注册更新
                val availableProviders =
                    listOf(
                        LocationManager.GPS_PROVIDER,
                        LocationManager.NETWORK_PROVIDER
                    )
                        .filter { LocationCache.locationManager!!.isProviderEnabled(it) }
                // GPS is checked before network, and the flag turns true after the first pass, so
                // only the first enabled provider is registered, with a 5000 ms minimum interval
                // and a 10 m minimum distance.
                var isUpdateSuccess = false
                for (provider in availableProviders) {
                    if (!isUpdateSuccess) {
                        LocationCache.locationManager!!.requestLocationUpdates(
                            provider,
                            5000,
                            10f,
                            LocationCache.locationListener!!
                        )
                    }
                    isUpdateSuccess = true
                }
            } catch (err: Throwable) {
                // Registration failures such as a missing permission are logged, not thrown, and
                // the listener stays stored in LocationCache.
                Logger.logRaw("权限不足: ${err.message}")
            }
        }

    }
}
