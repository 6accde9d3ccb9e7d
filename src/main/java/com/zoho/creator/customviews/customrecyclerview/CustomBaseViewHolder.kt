/*
 * Base view holder that reports drag and swipe-menu support, may hold a SwipeMenuLayout, and flags
 * swipe-driven rebinds so the change animation is skipped.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class CustomBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var mSwipeMenuLayout: SwipeMenuLayout? = null
    abstract fun isDragEnabled() : Boolean
    abstract fun isRightSwipeMenuExists() : Boolean
    abstract fun isLeftSwipeMenuExists() : Boolean
    internal var isSwipeLayoutChange = false
}
