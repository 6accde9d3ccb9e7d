package com.zoho.creator.ui.base

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

/**
 * A toolbar that can hold a search box; it keeps the helper of the search UI shown in it, null
 * once that UI is removed.
 */
class CustomSupportToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {

    var searchUIClientHelper: SearchUIClientHelper? = null
        private set

    fun setSearchUIClientHelper(searchUIClientHelper: SearchUIClientHelper?) {
        this.searchUIClientHelper = searchUIClientHelper
    }
}
