package com.zoho.creator.zml.android.model

import android.graphics.Color
import android.view.Gravity

/**
 * An element that holds others (rows, columns, panels), in markup order. Paddings and border
 * width are in pixels; a border colour of 0 draws no border on that side.
 */
open class PageElementContainer(elementType: Int) : PageElement(elementType) {
    val elements: MutableList<PageElement> = mutableListOf()
    var paddingLeft: Int = 0
    var paddingTop: Int = 0
    var paddingRight: Int = 0
    var paddingBottom: Int = 0
    /**
     * Where the children sit inside the container (hAlign and vAlign).
     */
    var gravity: Int = Gravity.START or Gravity.TOP
    var borderColor: Int = 0
    var borderWidth: Int = 0
    var borderRadius: Int = 0
    var leftBorderColor: Int = 0
    var topBorderColor: Int = 0
    var rightBorderColor: Int = 0
    var bottomBorderColor: Int = 0
    var overlayColor: Int = Color.TRANSPARENT
    var backgroundImage: BackgroundImage? = null

    fun addElement(element: PageElement) {
        element.parent = this
        elements.add(element)
    }
}
