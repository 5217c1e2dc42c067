/*
 * Touch handler that ignores the event and clicks the wrapped AdxClickButton.
 */
package com.sy.adsdk.core

import com.sy.adsdk.adx.ui.view.AdxClickButton

class ClickButtonAction(val button: AdxClickButton) : (TouchEvent) -> Unit {
    override fun invoke(event: TouchEvent) {
        button.click()
    }
}
