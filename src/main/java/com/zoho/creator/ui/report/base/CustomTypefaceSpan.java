/*
 * Sets the given typeface on the paint both when text is measured and when it is drawn, so
 * measured widths match the drawn glyphs. The optional colour is applied only at draw time.
 */
package com.zoho.creator.ui.report.base;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws text in a given typeface (the app's fonts), and in a given colour when one is given.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    private final Integer textColor;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        this(family, typeface, null);
    }

    public CustomTypefaceSpan(String family, Typeface typeface, Integer textColor) {
        super(family);
        this.typeface = typeface;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
        // A null colour leaves the text's own colour.
        if (textColor != null) {
            paint.setColor(textColor);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface leaves the paint's current typeface; the family given to the super
        // constructor is never applied here.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
