/*
 * Answers whether the active network is validated and uses the requested transport.
 */
package com.sy.adsdk.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

internal object NetworkChecker {

    fun hasUsableNetwork(context: Context?, type: Int): Boolean {
        if (context == null) return false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(activeNetwork) ?: return false
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return false
        }

        // Type 0 requires Wi-Fi, 1 requires cellular, and any other value accepts any validated
        // transport. A null context, no active network or missing capabilities all give false.
        return when (type) {
            0 -> caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            1 -> caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            else -> true
        }
    }
}
