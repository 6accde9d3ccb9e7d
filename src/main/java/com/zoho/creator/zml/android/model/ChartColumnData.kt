/*
 * Holds one x-axis point of a chart: its label, one value per series and the matching series.
 * getValuesInPercent turns the values into shares of their non-negative total and caches the
 * result. The name lookups return empty strings when a series or name is missing.
 */
package com.zoho.creator.zml.android.model

class ChartColumnData(private var xValue:String, val values:FloatArray?,
                      private val dataSeries:Array<ChartSeries?>?) {

    fun getxValue():String {
        return xValue
    }

    fun getStackedSeriesNames(): Array<String> {

        // A null series array gives an empty array, and null entries become empty strings.
        return dataSeries?.map {
            it?.seriesName ?:""
        }?.toTypedArray()?: arrayOf()
    }

    private var valuesInPercent:FloatArray? = null

    fun getValuesInPercent():FloatArray{
        values?.apply {
            // The percentages are recomputed only when there is no cache or when the cached
            // array's size differs from the size of values.
            if (valuesInPercent == null || valuesInPercent?.size != this.size){
                valuesInPercent = FloatArray(this.size);
                var totalValue = 0f
                forEach {
                    if(it>=0){
                        totalValue+=it
                    }
                }
                // For example, values [30, -5, 10] give a total of 40 and a division of 2.5, so
                // the result is [75, 0, 25]. If no value is positive, division is 0 and every
                // entry becomes 0.
                val division:Float = if (totalValue > 0f) 100f/totalValue else 0f
                for(index in this.indices){
                    if(this[index]<0){
                        valuesInPercent!![index] = 0f
                    }else {
                        valuesInPercent!![index] = this[index] * division
                    }
                }
            }
        }
        // When values is null, the existing cache is returned, or a new empty array is returned
        // and cached.
        return valuesInPercent ?: floatArrayOf().also { valuesInPercent = it }
    }



    fun getSeriesNameForValue(index:Int):String{
        // Returns an empty string for an out-of-range index, a null array or a null entry.
        return dataSeries?.getOrNull(index)?.seriesName ?:""
    }
}
