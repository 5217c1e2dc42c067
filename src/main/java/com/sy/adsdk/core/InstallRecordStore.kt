package com.sy.adsdk.core

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Which of the apps the config names (its app inventory) are installed. The names are kept in
 * prefs (appinventory_pending); save checks each against the package manager.
 */
object InstallRecordStore {
    @JvmField val instance: InstallRecordStore = this

    /** The packages the config asks about. */
    @JvmField val cachedList: MutableList<String> = CopyOnWriteArrayList()
    @JvmField val watchedPackages: MutableList<String> = cachedList

    /** Package name to installed, for the watched packages found installed. */
    @JvmField val records: MutableMap<String, Boolean> = ConcurrentHashMap()
    @JvmField val installedPackages: MutableMap<String, Boolean> = records

    @JvmField var firstLoad: Boolean = true
    @JvmField var pending: String? = null

    fun getPrefs(context: Context?): SharedPreferences? = PrefsHelper.getPrefs(context, "sp_sy_adsdk")

    /** Reads the names last kept, once, when none are held yet. */
    fun load() {
        if (cachedList.isNotEmpty()) return
        val kept = pending ?: getPrefs(AppContextHolder.instance.context)?.getString("appinventory_pending", "") ?: ""
        kept.split(",").filter { it.isNotEmpty() }.forEach { cachedList.add(it) }
    }

    fun save(packages: Set<String>) {
        val pm = AppContextHolder.instance.context?.packageManager ?: return
        records.clear()
        for (pkg in packages) {
            try {
                pm.getPackageInfo(pkg, 0)
                records[pkg] = true
            } catch (e: Throwable) {
                // not installed
            }
        }
    }

    @JvmStatic
    fun getInstalled(): JSONArray = JSONArray(records.filterValues { it }.keys.toList())
}
