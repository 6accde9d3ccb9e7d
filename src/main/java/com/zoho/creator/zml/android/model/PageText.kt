/*
 * Text element model with a main value plus optional prefix and suffix, each with its own style,
 * and HTML, alignment and line-count settings.
 */
package com.zoho.creator.zml.android.model

class PageText : PageElement(8) {

    companion object {
        private val DEFAULT_TEXT_SIZE = FontSizeMap.THREE
    }

    var value: String = ""
    var prefixValue: String = ""
    var suffixValue: String = ""
    var prefixTextStyle: TextStyle? = null
    var suffixTextStyle: TextStyle? = null
    var renderAsHtml: Boolean = false
    /**
     * The main style starts from the text size mapped for the default font size.
     */
    val textStyle = TextStyle(FontSizeMap.FontSizeMapping.getTextSize(DEFAULT_TEXT_SIZE))
    var textAlignment: Int = 800
    var numOfLines: Int = -1
}
