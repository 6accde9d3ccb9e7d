/*
 * Animates a view's layout width, stepping it from the width the view had when the animation was
 * created to a target width.
 */
package com.zoho.creator.ui.report.map;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeWidthAnimation extends Animation {
    private int mWidth;
    private int mStartWidth;
    private View mView;

    public ResizeWidthAnimation(View view, int width) {
        mView = view;
        mWidth = width;
        // The start width is read at construction. If the view has not been laid out yet, getWidth
        // returns 0 and the animation grows from 0.
        mStartWidth = view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: start 100, target 300, interpolatedTime 0.5 gives 100 + 200 × 0.5 = 200.
        int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
        mView.getLayoutParams().width = newWidth;
        mView.requestLayout();
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Returning true tells the animation system that this animation changes the view's bounds.
     */
    public boolean willChangeBounds() {
        return true;
    }
}
