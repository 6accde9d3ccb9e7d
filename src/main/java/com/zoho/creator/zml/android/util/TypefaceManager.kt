/*
 * Resolves and caches Typeface objects by a string key. Keys of the form Default- map to the
 * system default typeface in one style, and any other key is loaded as a font file from the app's
 * assets. Text styles become a key through getTypefacePath, and icon fonts are requested by asset
 * file name. Each key is created once and then served from the map.
 */
package com.zoho.creator.zml.android.util

object TypefaceManager {

    private val mTypefaces = androidx.collection.SimpleArrayMap<String, android.graphics.Typeface>()

    fun getTypeface(context: android.content.Context, textStyle: com.zoho.creator.zml.android.model.TextStyle): android.graphics.Typeface {
        return getTypeface(context, getTypefacePath(textStyle))
    }

    fun getIconTypeface(context: android.content.Context, mShowSolid: Boolean): android.graphics.Typeface {
        return getTypeface(context, if (mShowSolid) "zclive-solid.ttf" else "zclive-outline.ttf")
    }

    private fun getTypeface(context: android.content.Context, path: String): android.graphics.Typeface {
        var tf = mTypefaces[path]
        if (tf != null) {
            return tf
        }
        tf = when (path) {
            "Default-Bold" -> {
                android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
            }
            "Default-Italic" -> {
                android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.ITALIC)
            }
            "Default-BoldItalic" -> {
                android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD_ITALIC)
            }
            "Default-Regular" -> {
                android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
            }
            else -> {
                // If the asset cannot be loaded, the regular default is used and cached under that
                // path, so later calls return it without trying again.
                try {
                    android.graphics.Typeface.createFromAsset(context.assets, path)
                } catch (e: RuntimeException) {
                    android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                }
            }
        }
        mTypefaces.put(path, tf)
        return tf
    }

    private fun getTypefacePath(style: com.zoho.creator.zml.android.model.TextStyle): String {
        var typefacePath = "Default-Regular"
        // Only these four family names produce bold or italic keys; any other family stays
        // Default-Regular whatever the flags, so this path never reaches the asset branch.
        when (style.fontFamily) {
            "Roboto", "default", "Robotoslab", "lato" -> {
                when {
                    style.isBold && style.isItalic -> typefacePath = "Default-BoldItalic"
                    style.isBold -> typefacePath = "Default-Bold"
                    style.isItalic -> typefacePath = "Default-Italic"
                }
            }
        }
        return typefacePath
    }

    /**
     * Does nothing when either argument is null.
     */
    fun setTypeface(textView: android.widget.TextView?, textStyle: com.zoho.creator.zml.android.model.TextStyle?) {
        if (textView != null && textStyle != null) {
            val context = textView.context
            val typefacePath = getTypefacePath(textStyle)
            val typeface = getTypeface(context, typefacePath)
            textView.typeface = typeface
        }
    }
}
