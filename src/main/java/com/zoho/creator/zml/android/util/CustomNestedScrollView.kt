package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

/**
 * The scroller of a page. It tells a listener when it scrolls and, when asked, leaves sideways
 * drags to its children (a wide table or web content that scrolls horizontally).
 */
open class CustomNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    interface OnScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var onScrollListener: OnScrollListener? = null
    private var needToAvoidHorizontalScroll = false
    private var downX = 0f
    private var downY = 0f

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    fun setNeedToAvoidHorizontalScroll(avoid: Boolean) {
        needToAvoidHorizontalScroll = avoid
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (needToAvoidHorizontalScroll) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }
                // A drag that goes more sideways than down stays with the child under it.
                MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > abs(ev.y - downY)) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
