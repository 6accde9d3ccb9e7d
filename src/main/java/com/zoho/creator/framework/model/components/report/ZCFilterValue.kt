/*
 * Pairs a filter's raw value with its display text and a selection flag.
 */
package com.zoho.creator.framework.model.components.report

class ZCFilterValue(val value: String,
                    dispValue: String) {
    val displayValue: String = dispValue
    /**
     * Starts unselected; callers toggle it as the user picks filters.
     */
    var isSelected: Boolean = false
    override fun toString(): String {
        return "value  : $value - $isSelected"
    }
}
