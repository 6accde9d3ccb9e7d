/*
 * Groups the column data, colour list, series list and largest stack size for one chart.
 */
package com.zoho.creator.zml.android.model

class ChartDataSet(val columnData: List<ChartColumnData>,
                   val colors: List<Int>,
                   val chartSeries: List<ChartSeries>,
                   val maxStackValuesSize:Int) {
  fun setStackValuesSize(stackValuesSize:Int){
  }
}
