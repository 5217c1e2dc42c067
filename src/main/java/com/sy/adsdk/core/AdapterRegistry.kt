package com.sy.adsdk.core

import com.sy.adsdk.api.mediation.AdnAdapter
import java.util.ServiceLoader

/**
 * The ad network adapters by adn type, found once through ServiceLoader: each adapter is
 * registered under META-INF/services as its @AutoService says (adn 0 is the SDK's own ADX).
 */
object AdapterRegistry {

    private val adapters: Map<Int, AdnAdapter> by lazy {
        val found = HashMap<Int, AdnAdapter>()
        try {
            for (adapter in ServiceLoader.load(AdnAdapter::class.java, AdnAdapter::class.java.classLoader)) {
                found[adapter.adnType] = adapter
            }
        } catch (t: Throwable) {
            Logger.logThrowable(t)
        }
        found
    }

    fun getAdapter(adnType: Int): AdnAdapter? = adapters[adnType]
}
