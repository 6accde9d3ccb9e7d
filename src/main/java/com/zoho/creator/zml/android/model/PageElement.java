package com.zoho.creator.zml.android.model;

import android.graphics.Color;

import androidx.annotation.Nullable;

/**
 * One element of a ZML page: a row, a column, a panel or a leaf (text, button, snippet, search,
 * widget, embed). Width and height are kept as the markup gives them ("fill", "auto", "50%",
 * "120px"); margins are in pixels.
 */
public class PageElement {

    // Kinds of element besides those of the subclasses: panel 3, text 8, button 10, snippet 12,
    // search 13, widget 14.
    public static final int ROW = 1;
    public static final int COLUMN = 2;
    public static final int EMBED = 11;

    private final int elementType;
    private String elementId = "";
    private String title;
    private String titleInternal;
    private PageAction action;
    private String width = "fill";
    private String height = "auto";
    private int bgColor = Color.TRANSPARENT;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private boolean externalData;
    private PageElementContainer parent;

    public PageElement(int elementType) {
        this.elementType = elementType;
    }

    public int getElementType() {
        return elementType;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    /**
     * The title the markup gives the element, or null.
     */
    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    /**
     * The element's own name, shown as its title when the markup gives none (an embed's component).
     */
    @Nullable
    public String getTitleInternal() {
        return titleInternal;
    }

    public void setTitleInternal(@Nullable String titleInternal) {
        this.titleInternal = titleInternal;
    }

    @Nullable
    public PageAction getAction() {
        return action;
    }

    public void setAction(@Nullable PageAction action) {
        this.action = action;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * True when the element's value comes from the page's external data request.
     */
    public boolean isExternalData() {
        return externalData;
    }

    public void setExternalData(boolean externalData) {
        this.externalData = externalData;
    }

    /**
     * The row, column or panel that holds the element; null for a page's own rows.
     */
    @Nullable
    public PageElementContainer getParent() {
        return parent;
    }

    public void setParent(@Nullable PageElementContainer parent) {
        this.parent = parent;
    }
}
