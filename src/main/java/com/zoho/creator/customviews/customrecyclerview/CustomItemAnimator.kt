/*
 * Item animator that skips the change animation for holders rebound because of a swipe and leaves
 * every other change to DefaultItemAnimator.
 */
package com.zoho.creator.customviews.customrecyclerview

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

internal class CustomItemAnimator : DefaultItemAnimator(){

    override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder,
                               fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean {
        var isAvoidAnimation = false
        if (newHolder is CustomBaseViewHolder) {
            if (newHolder.isSwipeLayoutChange) {
                isAvoidAnimation = true
            }
        }
        if (oldHolder is CustomBaseViewHolder) {
            if (oldHolder.isSwipeLayoutChange) {
                isAvoidAnimation = true
            }
        }
        // A flag on either holder is enough; both are reported finished at once so RecyclerView
        // doesn't wait on them, and returning false tells it no pending animation was queued.
        if (isAvoidAnimation) {
            dispatchAnimationFinished(newHolder)
            dispatchAnimationFinished(oldHolder)
            return false
        }
        return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop)
    }
}
