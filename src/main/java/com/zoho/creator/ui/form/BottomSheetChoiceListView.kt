package com.zoho.creator.ui.form

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * The list of a choice bottom sheet. It takes part in nested scrolling, so it scrolls inside the
 * sheet and the sheet expands or collapses only once the list is at its top.
 */
class BottomSheetChoiceListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr) {

    init {
        isNestedScrollingEnabled = true
    }
}
