/*
 * A PageElement subclass that holds a button's type code, label and text style.
 */
package com.zoho.creator.zml.android.model

class PageButton : PageElement(10) {

    companion object {
        private val DEFAULT_BUTTON_TEXT_SIZE = FontSizeMap.THREE
    }


    var buttonType: Int = 1000
    var buttonText: String = ""
    /**
     * The style starts from FontSizeMap.THREE, which gives a text size of 16.
     */
    val buttonTextStyle = TextStyle(FontSizeMap.getTextSize(DEFAULT_BUTTON_TEXT_SIZE))
}
