/*
 * Base holder for rows without drag or swipe menus: all three capability checks return false, so
 * swiping is never offered for them.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.View

abstract class CustomBaseViewHolderWithoutSwipe(itemView: View) :CustomBaseViewHolder(itemView) {

    override fun isDragEnabled(): Boolean {
        return false
    }

    override fun isRightSwipeMenuExists(): Boolean {
        return false
    }

    override fun isLeftSwipeMenuExists(): Boolean {
        return false
    }

}
