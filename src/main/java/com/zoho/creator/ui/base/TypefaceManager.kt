package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * The app font, one Typeface per [ZCCustomTextStyle], loaded once from the assets. The regular
 * and the bold font files are in the assets; italic styles are slanted from them, and the light
 * and semi-bold styles use the regular and the bold file.
 */
class TypefaceManager private constructor() {

    private val typefaces = HashMap<ZCCustomTextStyle, Typeface>()

    @Synchronized
    fun getTypeface(context: Context, textStyle: ZCCustomTextStyle): Typeface {
        typefaces[textStyle]?.let { return it }
        val fontFile = Typeface.createFromAsset(context.assets, getAssetsPath(textStyle))
        val typeface = when (textStyle) {
            ZCCustomTextStyle.ITALIC, ZCCustomTextStyle.BOLD_ITALIC -> Typeface.create(fontFile, Typeface.ITALIC)
            else -> fontFile
        }
        typefaces[textStyle] = typeface
        return typeface
    }

    fun applyTypeface(textView: TextView, textStyle: ZCCustomTextStyle) {
        textView.typeface = getTypeface(textView.context, textStyle)
    }

    /**
     * The font file of a style, relative to the assets folder (file:///android_asset/ in a web
     * page).
     */
    fun getAssetsPath(textStyle: ZCCustomTextStyle): String {
        return when (textStyle) {
            ZCCustomTextStyle.SEMI_BOLD, ZCCustomTextStyle.BOLD, ZCCustomTextStyle.BOLD_ITALIC -> BOLD_FONT_PATH
            else -> REGULAR_FONT_PATH
        }
    }

    companion object {
        private const val REGULAR_FONT_PATH = "fonts/regular.ttf"
        private const val BOLD_FONT_PATH = "fonts/bold.ttf"

        private val instance = TypefaceManager()

        @JvmStatic
        fun getInstance(): TypefaceManager {
            return instance
        }
    }
}
