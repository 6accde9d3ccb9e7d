// Part of the stand-in for SwipeMenuListView (see SwipeMenuListView.java).
package com.baoyz.swipemenulistview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/** One item of a row's menu: a title and/or an icon on a coloured background. */
public class SwipeMenuItem {

    String title;
    int titleColor = Color.WHITE;
    Drawable icon;
    int backgroundColor = Color.GRAY;
    /** In pixels; 0 gives the default width of 72dp. */
    int width;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
