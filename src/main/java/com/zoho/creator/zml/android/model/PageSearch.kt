/*
 * Search element model holding background, bar and button styles and text values, with its action
 * preset at construction so a query can be stored in that action's parameters.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color

class PageSearch : PageElement(13) {

    var backgroundImage: BackgroundImage? = null
    var overlayColor: Int = Color.TRANSPARENT
    var styleType: Int = 1
        set(value) {
            // Values outside 1..4 are ignored and the previous style stays, e.g. setting 5 leaves
            // 1.
            if (value in 1..4) {
                field = value
            }
        }
    var shape: Int = 101
    var backgroundColor: Int = Color.WHITE
    val searchBarStyle = ButtonStyle(Color.WHITE)
    val searchButtonStyle = ButtonStyle(Color.BLACK)
    var placeholderValue: String = ""
    val buttonName: String = ""
    var defaultValue: String = ""

    val searchBarFallbackColor: Int
        get() = when {
            backgroundImage == null && overlayColor == Color.TRANSPARENT -> backgroundColor
            else -> Color.TRANSPARENT
        }

    init {
        action = PageAction(207)
    }

    fun setSearchQuery(searchText: String?) {
        // Stores the text under the ZCPageSearchText key of the action's parameters.
        action?.paramsMap?.put("ZCPageSearchText", searchText!!)
    }
}
