package com.zoho.creator.zml.android.interfaces

import android.view.View

/**
 * Gives the view a host shows in place of a page element, by the element's id; null for none.
 */
interface ZMLCustomViewHelper {

    fun getCustomView(elementId: String): View?
}
