package com.sy.adsdk.core

import android.Manifest

/**
 * A set of runtime permissions that AdPermissionActivity requests together, with the title and
 * text it shows while asking.
 */
class PermissionGroup(val permissions: List<String>, val title: String, val desc: String) {
    companion object {
        @JvmField
        val notifyGroup = PermissionGroup(
            listOf(Manifest.permission.POST_NOTIFICATIONS),
            "通知权限",
            "用于在通知栏显示应用的下载进度，并在下载完成后提示安装"
        )
    }
}
