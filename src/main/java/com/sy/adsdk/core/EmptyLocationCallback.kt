/*
 * A no-op location callback: it accepts any SYLocation and does nothing.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.SYLocation

internal val EmptyLocationCallback:(SYLocation)->Unit = {}
