package com.zoho.creator.ui.base

import android.view.MotionEvent
import android.view.View

/**
 * Lets an owner expose a view and respond to touches outside it.
 */
interface OutsideTouchTarget {
    fun getTargetView(): View

    fun onOutsideTouchDetected()

    fun interceptTouchEvent(ev: MotionEvent): Boolean
}
