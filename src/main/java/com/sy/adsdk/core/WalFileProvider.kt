package com.sy.adsdk.core

import android.content.Context
import java.io.File

/** Where EventWal keeps its log: syad/event.wal in the app's files. */
object WalFileProvider {
    fun getFile(context: Context): File = File(context.filesDir, "syad/event.wal").apply { parentFile?.mkdirs() }
}
