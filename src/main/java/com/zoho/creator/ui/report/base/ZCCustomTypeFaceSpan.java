/*
 * Both measuring and drawing go through apply, so text is measured in the same face it is drawn
 * in.
 */
package com.zoho.creator.ui.report.base;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws text in a given typeface, keeping the style (bold, italic) that the text already has.
 */
public class ZCCustomTypeFaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public ZCCustomTypeFaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        // A null typeface leaves the paint as it is.
        if (typeface == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        // Bold text stays bold in the new face; text with no typeface gets NORMAL.
        int oldStyle = old != null ? old.getStyle() : Typeface.NORMAL;
        paint.setTypeface(Typeface.create(typeface, oldStyle));
    }
}
