/*
 * Declares the click callback type for a swipe menu view.
 */
package com.zoho.creator.customviews.customrecyclerview.interfaces

interface SwipeMenuView {
    interface OnSwipeMenuViewClick
}
