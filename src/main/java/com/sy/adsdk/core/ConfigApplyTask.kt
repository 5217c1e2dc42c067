package com.sy.adsdk.core

import android.text.TextUtils
import java.io.File

/**
 * Keeps a config the server sent, where readCachedConfig looks for it: encrypted in
 * syad/syad_adconfig.dat and, encrypted as PrefsHelper.getString reads it, in the loader's prefs
 * entry.
 */
internal class ConfigApplyTask(private val loader: AdConfigLoader, private val configText: String?) : () -> Unit {
    override fun invoke() {
        try {
            if (TextUtils.isEmpty(configText)) return
            val context = AppContextHolder.instance.context ?: return
            val encrypted = AdEncryptionUtils.encryptToBase64(configText, "")
            if (!TextUtils.isEmpty(encrypted)) {
                val dir = File(context.filesDir, "syad")
                dir.mkdirs()
                File(dir, "syad_adconfig.dat").writeText(encrypted!!)
            }
            PrefsHelper.`putEncrypted$default`(PrefsHelper.INSTANCE, context, loader.defaultValue, configText!!, loader.prefsName, true, 0)
        } catch (t: Throwable) {
            Logger.logThrowable(t)
        }
    }
}
