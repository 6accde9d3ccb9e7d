package com.zoho.creator.ui.base

import android.view.MotionEvent

/**
 * Lets the owner of a [CustomLinearLayout] take the touches meant for its children: returning
 * true sends the gesture to the layout itself.
 */
interface OnInterceptTouchEventListener {
    fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean
}
