/*
 * Animates a view's height as it grows toward targetHeight, then leaves the view wrapping its
 * content once the animation finishes.
 */
package com.zoho.creator.ui.form

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(private val targetView:View, private val targetHeight:Int,private val initialHeight:Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            targetView.layoutParams.height = targetHeight
            targetView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            val heightChange =  (targetHeight * interpolatedTime).toInt()
            // Heights below initialHeight are skipped so the view never shrinks first; for
            // example, with target 400 and initial 100, the 80 computed at time 0.2 is ignored.
            if (heightChange > initialHeight) {
                targetView.layoutParams.height = heightChange
            }
        }
        targetView.requestLayout()
    }


    override fun willChangeBounds(): Boolean {
        return true
    }
}
