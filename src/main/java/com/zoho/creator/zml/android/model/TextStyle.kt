/*
 * Open, mutable text style with font family, size, color and decoration flags; its constructors
 * give defaults, an explicit size, or a field-by-field copy.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color

open class TextStyle {
    var fontFamily: String = "default"
    var textSize: Int = FontSizeMap.FontSizeMapping.getTextSize(FontSizeMap.THREE)
    var textColor: Int = Color.BLACK
    var isBold: Boolean = false
    var isItalic: Boolean = false
    var isUnderlineEnabled: Boolean = false
    var isUppercase: Boolean = false

    constructor()

    constructor(textSize: Int) {
        this.textSize = textSize
    }

    /**
     * Copies every field, so later edits to either style do not affect the other.
     */
    constructor(textStyle: TextStyle) {
        fontFamily = textStyle.fontFamily
        isBold = textStyle.isBold
        isItalic = textStyle.isItalic
        isUnderlineEnabled = textStyle.isUnderlineEnabled
        isUppercase = textStyle.isUppercase
        textSize = textStyle.textSize
        textColor = textStyle.textColor
    }

}
