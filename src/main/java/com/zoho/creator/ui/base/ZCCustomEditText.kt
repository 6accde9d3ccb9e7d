package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit text in the app font; android:textStyle picks the style.
 */
open class ZCCustomEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    init {
        TypefaceManager.getInstance().applyTypeface(
            this,
            ZCCustomTextStyle.fromTypefaceStyle(typeface?.style ?: Typeface.NORMAL)
        )
    }
}
