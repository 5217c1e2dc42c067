/*
 * A function object that maps every input string to the literal "?".
 */
package com.sy.adsdk.core

object PlaceholderMapper : (String) -> String {
    override fun invoke(value: String): String {
        return "?"
    }
}
