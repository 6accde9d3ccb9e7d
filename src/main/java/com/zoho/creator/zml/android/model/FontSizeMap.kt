/*
 * Maps integer font-size keys 1 to 9 to a text size and an icon size. When the companion loads, it
 * indexes every entry by key in a SparseArray. Lookups by key fall back to a default entry for any
 * key that has no entry.
 */
package com.zoho.creator.zml.android.model

import android.util.SparseArray

enum class FontSizeMap(val key: Int, val textSize: Int, val iconSize: Int) {
    ONE(1,12, 16),
    TWO(2,15, 22),
    THREE(3,16, 24),
    FOUR(4,20, 32),
    FIVE(5,24, 38),
    SIX(6,28, 44),
    SEVEN(7,33, 50),
    EIGHT(8,36, 56),
    NINE(9,40, 62);

    companion object FontSizeMapping {
        private val sizeMap = SparseArray<FontSizeMap>()

        init {
            for (fontSize in values()) {
                sizeMap.put(fontSize.key,fontSize)
            }
        }

        fun getTextSize(fontSizeMap: FontSizeMap): Int {
            return fontSizeMap.textSize
        }

        fun getIconSize(fontSizeMap: FontSizeMap): Int {
            return fontSizeMap.iconSize
        }



        /**
         * Unknown keys use the defaults TWO and THREE. For example, getTextSize(12) returns 15 and
         * getIconSize(12) returns 24, while getTextSize(4) returns 20.
         */
        fun getTextSize(key: Int): Int = getTextSize(key,TWO)
        fun getIconSize(key: Int): Int = getIconSize(key,THREE)

        private fun getTextSize(key: Int, default: FontSizeMap): Int {
            return (sizeMap.get(key) ?: sizeMap.get(default.key)).textSize
        }

        private fun getIconSize(key: Int, default: FontSizeMap): Int {
            return (sizeMap.get(key) ?: sizeMap.get(default.key)).iconSize
        }

    }

}
