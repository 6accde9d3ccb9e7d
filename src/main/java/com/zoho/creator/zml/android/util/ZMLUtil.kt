package com.zoho.creator.zml.android.util

import android.content.res.Resources
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.ZMLPage

object ZMLUtil {

    // PageText.textAlignment
    const val TEXT_ALIGN_LEFT = 800
    const val TEXT_ALIGN_CENTER = 801
    const val TEXT_ALIGN_RIGHT = 802

    // PageButton.buttonType
    const val BUTTON_FILLED = 1000
    const val BUTTON_OUTLINE = 1001
    const val BUTTON_TEXT = 1002

    // PageSearch.shape
    const val SHAPE_RECTANGLE = 101
    const val SHAPE_ROUNDED = 102
    const val SHAPE_PILL = 103

    // PageSnippet.type
    const val SNIPPET_HTML = 100
    const val SNIPPET_URL = 101

    // PageAction.actionType
    const val ACTION_NONE = 200
    const val ACTION_FUNCTION = 201
    const val ACTION_FORM = 202
    const val ACTION_REPORT = 203
    const val ACTION_URL = 204
    const val ACTION_PAGE = 205
    const val ACTION_SEARCH = 207

    // BackgroundImage.position: how the image is sized to the element
    const val BG_POSITION_FILL = 50001
    const val BG_POSITION_COVER = 50002
    const val BG_POSITION_CONTAIN = 50003
    const val BG_POSITION_NONE = 50004

    // BackgroundImage.repeatMode
    const val BG_REPEAT = 50011
    const val BG_REPEAT_X = 50012
    const val BG_REPEAT_Y = 50013
    const val BG_NO_REPEAT = 50014

    // BackgroundImage.horizontalAlign and verticalAlign
    const val BG_ALIGN_LEFT = 50021
    const val BG_ALIGN_CENTER = 50022
    const val BG_ALIGN_RIGHT = 50023
    const val BG_ALIGN_TOP = 50024
    const val BG_ALIGN_MIDDLE = 50025
    const val BG_ALIGN_BOTTOM = 50026

    // BackgroundImage.bgType: an image URL, or a file of the application's image library
    const val BG_TYPE_URL = 50030
    const val BG_TYPE_GALLERY = 50031

    private val LEADING_NUMBER = Regex("^\\s*[-+]?(\\d+\\.?\\d*|\\.\\d+)")

    fun dpToPx(dp: Float): Int {
        return Math.round(dp * Resources.getSystem().displayMetrics.density)
    }

    /**
     * The number a value starts with ("12pt" gives 12), or the default when it starts with none.
     */
    fun stringToFloat(value: String?, defaultValue: Float): Float {
        val match = value?.let { LEADING_NUMBER.find(it) } ?: return defaultValue
        return match.value.trim().toFloatOrNull() ?: defaultValue
    }

    /**
     * A ZML length ("60px", "60") in device pixels. "auto", "fill", a percentage or a value that
     * is not a number give the default.
     */
    fun stringToPX(value: String?, defaultValue: Int): Int {
        if (value.isNullOrBlank() || value.trim().endsWith("%")) {
            return defaultValue
        }
        val number = stringToFloat(value, Float.NaN)
        return if (number.isNaN()) defaultValue else dpToPx(number)
    }

    /**
     * The element, when the page is nothing but one element (in one row, alone or in one column).
     */
    fun getSingleElementInstance(page: ZMLPage): PageElement? {
        val row = page.pageRows.singleOrNull() ?: return null
        val child = row.elements.singleOrNull() ?: return null
        if (child is PageElementContainer && child.elementType == PageElement.COLUMN) {
            return child.elements.singleOrNull()?.takeIf { it.elementType != PageElement.ROW }
        }
        return child
    }

    fun getSingleSnippet(page: ZMLPage): PageSnippet? {
        return getSingleElementInstance(page) as? PageSnippet
    }

    /**
     * The first element of the page, in markup order, whose id is the given one.
     */
    internal fun findElement(page: ZMLPage, elementId: String): PageElement? {
        var found: PageElement? = null
        forEachElement(page.pageRows) {
            if (found == null && elementId.isNotEmpty() && it.elementId == elementId) {
                found = it
            }
        }
        return found
    }

    /**
     * Visits every element under the given ones, parents before their children.
     */
    internal fun forEachElement(elements: List<PageElement>, action: (PageElement) -> Unit) {
        for (element in elements) {
            action(element)
            if (element is PageElementContainer) {
                forEachElement(element.elements, action)
            }
        }
    }
}
