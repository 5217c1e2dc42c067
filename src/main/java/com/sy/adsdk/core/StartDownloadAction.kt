/*
 * A no-argument function that, when invoked, initializes the download processor singleton with the
 * captured context.
 */
package com.sy.adsdk.core

import android.content.Context
import com.sy.adsdk.core.download.SYDownloadProcessor

class StartDownloadAction(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        SYDownloadProcessor.getInstance().initialize(context)
    }
}
