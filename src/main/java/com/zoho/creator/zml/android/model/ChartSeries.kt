/*
 * Describes one chart series by its name, comparison value and colour.
 */
package com.zoho.creator.zml.android.model

class ChartSeries(val seriesName: String, val seriesCompareValue: String, val seriesColor:Int) {
}
