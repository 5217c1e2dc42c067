package com.sy.adsdk.core

/**
 * What an app-download ad must show before the download: the app, its version, developer, filing
 * and the links to its description, privacy policy and permissions.
 */
interface ComplianceView {

    data class ComplianceInfo(
        val appName: String?,
        val packageName: String?,
        val appVersion: String?,
        val descUrl: String?,
        val privacyUrl: String?,
        val permissionUrl: String?,
        val developer: String?,
        val appFiling: String?
    )
}
