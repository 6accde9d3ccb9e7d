/*
 * Holds a value string and its icon string, both read-only.
 */
package com.zoho.creator.ui.form

class ValueAndIconPair(value: String, iconValue: String) {
    val value: String
    val iconValue: String

    init {
        this.value = value
        this.iconValue = iconValue
    }
}
