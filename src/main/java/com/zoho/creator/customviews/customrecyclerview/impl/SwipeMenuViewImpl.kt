/*
 * A horizontal LinearLayout holding swipe menu items. It accepts only SwipeMenuItem children,
 * registers itself as each child's click listener, and can insert a divider view between
 * neighbouring items.
 */
package com.zoho.creator.customviews.customrecyclerview.impl

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuView

internal class SwipeMenuViewImpl : LinearLayout,
    SwipeMenuItem.ItemClickListener {
    /**
     * The divider drawable takes priority over the color. No divider is added while the width is
     * zero or less.
     */
    private var mDividerDrawable: Drawable? = null
    private var mDividerWidth = 0f
    private var mDividerColor = 0

    protected constructor(context: Context) : super(context)

    fun registerSwipeMenuItemClickListener(@Suppress("UNUSED_PARAMETER") onSwipeMenuViewClick: SwipeMenuView.OnSwipeMenuViewClick) {
    }

    fun setLeft(@Suppress("UNUSED_PARAMETER") left: Boolean) {
    }

    /**
     * Every add path ends here. A child that is not a SwipeMenuItem raises RuntimeException before
     * anything is attached.
     */
    override fun addView(view: View, index: Int, params: ViewGroup.LayoutParams) {
        var index = index
        if (view !is SwipeMenuItem) {
            throw RuntimeException("Child should be instance of SwipeMenuItem")
        }
        view.registerOnClickListener(this)
        // An index of -1 means append, so it becomes childCount before the divider is placed.
        if (index == -1) {
            index = childCount
        }
        // A divider goes before every item except the first one
        if (childCount > 0 && mDividerWidth > 0) {
            val divider = View(context, null)
            divider.layoutParams = LayoutParams(mDividerWidth.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            if (mDividerDrawable != null) {
                divider.background = mDividerDrawable
            } else {
                divider.setBackgroundColor(mDividerColor)
            }
            super.addView(divider, index, divider.layoutParams)
            // The divider takes the requested slot and the item shifts one place right: adding at
            // index 2 puts the divider at 2 and the item at 3.
            index += 1
        }
        super.addView(view, index, params)
    }
}
