package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

/**
 * The LinearLayout that layouts inflate to (see [ZCAppCompatViewInflater]): it keeps the
 * backgroundTint attributes, lets a listener intercept its children's touches and can clip itself
 * to rounded corners.
 */
class CustomLinearLayout : LinearLayout {

    private var onInterceptTouchEventListener: OnInterceptTouchEventListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            CustomViewHelper(this).loadFromAttributes(attrs)
        }
    }

    fun setOnInterceptTouchEventListener(onInterceptTouchEventListener: OnInterceptTouchEventListener?) {
        this.onInterceptTouchEventListener = onInterceptTouchEventListener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (onInterceptTouchEventListener?.onInterceptTouchEvent(ev) == true) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Clips the layout and its children to corners of this radius, in px.
     */
    fun setCornerRadius(cornerRadius: Float) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }
}
