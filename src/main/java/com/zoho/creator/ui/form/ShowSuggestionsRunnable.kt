/*
 * Shows the suggestions view, then plays the given Y animator through the animator set with a
 * decelerating curve over 200 ms.
 */
package com.zoho.creator.ui.form

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout

/**
 * Shows the suggestions view. <br></br>
 * **Call Origins**
 *
 *  1. doScroll method.
 *
 */

class ShowSuggestionsRunnable(
    private val suggestionsView: RelativeLayout,
    private val animSetXY: AnimatorSet,
    private val animateY: ObjectAnimator
) : Runnable {

    override fun run() {
        // The view becomes visible before the animation starts; otherwise the slide would run on a
        // hidden view.
        suggestionsView.visibility = View.VISIBLE
        animSetXY.playTogether(animateY)
        animSetXY.interpolator = DecelerateInterpolator()
        animSetXY.duration = 200
        animSetXY.start()
    }
}
