/*
 * Title text paired with its own default-valued text style.
 */
package com.zoho.creator.zml.android.model

class Title(val title: String) {

    companion object {
        val DEFAULT_TITLE_TEXT_SIZE = FontSizeMap.THREE
    }

    val textStyle = TextStyle()
}
