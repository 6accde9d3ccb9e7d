/*
 * Span that swaps in a given Typeface for both drawing and measuring text, faking bold or italic
 * when the previous typeface had a style the new one lacks.
 */
package com.zoho.creator.zml.android.util

class SpannableTypeface(font: String, private val mTypeface: android.graphics.Typeface) :
    android.text.style.TypefaceSpan(font) {

    override fun updateDrawState(ds: android.text.TextPaint) {
        applyCustomTypeFace(ds, mTypeface)
    }

    override fun updateMeasureState(paint: android.text.TextPaint) {
        applyCustomTypeFace(paint, mTypeface)
    }

    private fun applyCustomTypeFace(paint: android.graphics.Paint, tf: android.graphics.Typeface) {
        val style = paint.typeface?.style ?: 0
        // Example: paint style BOLD (1) and tf style NORMAL (0) give fake 1, so bold is faked.
        val fake = style and tf.style.inv()
        if (fake and android.graphics.Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and android.graphics.Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.setTypeface(tf)
    }
}
