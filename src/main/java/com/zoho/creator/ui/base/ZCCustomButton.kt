package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

/**
 * A button in the app font; android:textStyle picks the style.
 */
class ZCCustomButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    init {
        TypefaceManager.getInstance().applyTypeface(
            this,
            ZCCustomTextStyle.fromTypefaceStyle(typeface?.style ?: Typeface.NORMAL)
        )
    }
}
