/*
 * Callback that discards the Boolean result it is given.
 */
package com.sy.adsdk.core

/**
 * 忽略传入结果的空操作
 */
internal object IgnoreResultAction : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
    }
}
