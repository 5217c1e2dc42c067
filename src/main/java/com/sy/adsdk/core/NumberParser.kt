package com.sy.adsdk.core

/**
 * Lenient parsing of the numbers and lists that settings and shake data carry as text: bad input
 * gives a default, never an exception.
 */
object NumberParser {
    /** "1.5,2,3" gives [1.5, 2.0, 3.0]; null, empty or any bad part gives null. */
    fun parseFloatArray(text: String?): List<Float>? {
        if (text.isNullOrEmpty()) return null
        return try {
            text.split(",").map { it.trim().toFloat() }
        } catch (e: NumberFormatException) {
            null
        }
    }

    fun containsText(text: String?, part: String): Boolean = text?.contains(part) == true

    /** 0 when the text is not a whole number. */
    fun parseIntSafe(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
