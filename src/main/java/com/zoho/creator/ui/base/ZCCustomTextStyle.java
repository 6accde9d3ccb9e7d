package com.zoho.creator.ui.base;

import android.graphics.Typeface;

/**
 * The weights and styles of the app font. getName() is the font family name that spans and web
 * pages use for the style, e.g. "normal".
 */
public enum ZCCustomTextStyle {
    NORMAL("normal"),
    LIGHT("light"),
    SEMI_BOLD("semibold"),
    BOLD("bold"),
    ITALIC("italic"),
    BOLD_ITALIC("bolditalic");

    private final String name;

    ZCCustomTextStyle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The style that matches a Typeface style (android:textStyle), so that bold or italic set in a
     * layout keeps its look in the app font.
     */
    static ZCCustomTextStyle fromTypefaceStyle(int typefaceStyle) {
        switch (typefaceStyle) {
            case Typeface.BOLD:
                return BOLD;
            case Typeface.ITALIC:
                return ITALIC;
            case Typeface.BOLD_ITALIC:
                return BOLD_ITALIC;
            default:
                return NORMAL;
        }
    }
}
