/*
 * Stores a column's display name and its sum, average, minimum and maximum as nullable strings
 * that callers fill in.
 */
package com.zoho.creator.framework.model.components.report

class ZCColumnAggregateData(val fieldDisplayName: String) {
    var sum: String? = null
    var average: String? = null
    var minValue: String? = null
    var maxValue: String? = null
}
