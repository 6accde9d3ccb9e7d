package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view in the app font. The style comes from android:textStyle and can be changed with
 * setTextStyle. The R.string.icon_* glyphs are text in the same font.
 */
public class ZCCustomTextView extends AppCompatTextView {

    private ZCCustomTextStyle textStyle = ZCCustomTextStyle.NORMAL;
    private boolean isFixedFontSize = false;

    public ZCCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = getTypeface();
        setTextStyle(ZCCustomTextStyle.fromTypefaceStyle(typeface != null ? typeface.getStyle() : Typeface.NORMAL));
    }

    public ZCCustomTextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(ZCCustomTextStyle textStyle) {
        this.textStyle = textStyle;
        TypefaceManager.getInstance().applyTypeface(this, textStyle);
    }

    /**
     * A fixed font size ignores the system font scale: sizes in sp are shown as the same number of
     * dp, e.g. 14sp stays 14dp at a font scale of 1.3.
     */
    public void setIsFixedFontSize(boolean isFixedFontSize) {
        if (this.isFixedFontSize == isFixedFontSize) {
            return;
        }
        this.isFixedFontSize = isFixedFontSize;
        float fontScale = getResources().getConfiguration().fontScale;
        float currentSize = getTextSize();
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, isFixedFontSize ? currentSize / fontScale : currentSize * fontScale);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (isFixedFontSize && unit == TypedValue.COMPLEX_UNIT_SP) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
        }
        super.setTextSize(unit, size);
    }
}
