package com.zoho.creator.zml.android.util;

import android.view.ViewGroup;

/**
 * What a VirtualLayout measures and places: a View of the page (these methods are the View's own)
 * or another VirtualLayout.
 */
public interface IView {

    ViewGroup.LayoutParams getLayoutParams();

    int getVisibility();

    void measure(int widthMeasureSpec, int heightMeasureSpec);

    int getMeasuredWidth();

    int getMeasuredHeight();

    void layout(int l, int t, int r, int b);
}
