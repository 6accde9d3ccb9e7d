package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * Draws one icon glyph (an R.string.icon_* text) in the app font as a drawable of the given size
 * in dp, centred inside its padding.
 */
public class FontIconDrawable extends Drawable {

    private final String icon;
    private final int size;
    private final TextPaint paint;
    private final Rect padding = new Rect();

    public FontIconDrawable(Context context, String icon, int sizeInDp, int color) {
        this.icon = icon;
        this.size = (int) (sizeInDp * context.getResources().getDisplayMetrics().density);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.NORMAL));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        paint.setColor(color);
    }

    /**
     * Space in px around the glyph; it adds to the intrinsic size.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(this.padding);
        return (this.padding.left | this.padding.top | this.padding.right | this.padding.bottom) != 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return size + padding.left + padding.right;
    }

    @Override
    public int getIntrinsicHeight() {
        return size + padding.top + padding.bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float centerX = (bounds.left + padding.left + bounds.right - padding.right) / 2f;
        float centerY = (bounds.top + padding.top + bounds.bottom - padding.bottom) / 2f;
        // The baseline that puts the middle of the glyph's ascent and descent on the centre.
        float baseline = centerY - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(icon, centerX, baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
