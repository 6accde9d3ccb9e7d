package com.zoho.creator.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A ListView as tall as all its rows, for a list inside a scrolling parent, which would otherwise
 * give it the height of one row.
 */
class ExpandableHeightListViewConditions(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The largest AT_MOST size a measure spec holds lets ListView measure every row.
        val expandedHeightSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandedHeightSpec)
    }
}
