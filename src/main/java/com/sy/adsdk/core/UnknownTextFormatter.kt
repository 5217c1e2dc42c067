/*
 * Formats any EventInfo as the fixed text "?", ignoring its content.
 */
package com.sy.adsdk.core

object UnknownTextFormatter : (EventInfo) -> String {
    override fun invoke(eventInfo: EventInfo): String {
        return "?"
    }

}
