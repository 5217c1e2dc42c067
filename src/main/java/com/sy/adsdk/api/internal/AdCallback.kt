/*
 * Generic single-method callback that delivers optional data, a status code and a message.
 */
package com.sy.adsdk.api.internal

interface AdCallback<T> {
    fun onCall(data: T? = null, code: Int? = 0, message: String? = null): Unit
}
