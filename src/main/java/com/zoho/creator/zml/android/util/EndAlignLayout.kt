/*
 * Stacks visible children along one axis from the end edge: horizontal mode fills from the right
 * edge leftwards, and vertical mode fills from the bottom edge upwards. Gravity picks each child's
 * position on the cross axis. onMeasure adds children up along the main axis and takes the largest
 * one on the cross axis, then re-measures children flagged as fill-space so they stretch across
 * the resolved cross size. onLayout hands off to layoutHorizontal or layoutVertical, which walk
 * the children and pull a running edge back by each child's size and margins. Children that are
 * GONE or flagged ignoreSuperMeasure are skipped in both passes.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.zoho.creator.zml.android.R

class EndAlignLayout(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = -1
) : android.view.ViewGroup(context, attrs, defStyleAttr), com.zoho.creator.zml.android.util.IView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    /**
     * Adds two per-child flags read from EndAlignLayoutParams. ignoreSuperMeasure makes this
     * parent skip the child in both measure and layout. fillParent, stored as fillSpace, makes
     * this parent stretch the child across the cross axis after measuring.
     */
    class LayoutParams : android.view.ViewGroup.MarginLayoutParams {
        private var ignoreSuperMeasure = false
        private var fillSpace = false

        fun isIgnoreSuperMeasure(): Boolean {
            return ignoreSuperMeasure
        }

        fun isFillSpace(): Boolean {
            return fillSpace
        }

        constructor(
            context: android.content.Context?,
            attrs: android.util.AttributeSet?
        ) : super(context, attrs) {
            // With a null context no attributes are read and both flags stay false; a missing
            // attribute keeps the current false value as its default.
            val obtainStyledAttributes = context?.obtainStyledAttributes(
                attrs, com.zoho.creator.zml.android.R.styleable.EndAlignLayoutParams
            )
            ignoreSuperMeasure = obtainStyledAttributes?.getBoolean(
                com.zoho.creator.zml.android.R.styleable.EndAlignLayoutParams_ignoreSuperMeasure,
                ignoreSuperMeasure
            ) ?: ignoreSuperMeasure
            fillSpace = obtainStyledAttributes?.getBoolean(
                com.zoho.creator.zml.android.R.styleable.EndAlignLayoutParams_fillParent,
                fillSpace
            ) ?: fillSpace
            obtainStyledAttributes?.recycle()
        }

        constructor(width: Int, height: Int) : super(width, height)

        constructor(source: android.view.ViewGroup.LayoutParams) : super(source)
    }

    /**
     * Holds the fill-space children found in the current onMeasure pass; it is cleared at the
     * start of every pass and reused rather than reallocated.
     */
    private val tempList = java.util.ArrayList<android.view.View>(0)

    /**
     * Orientation 0 means vertical and any other value horizontal. Gravity 1 centres children on
     * the cross axis, 2 pushes them to the bottom (horizontal) or right (vertical) edge, and any
     * other value leaves them at the top or left. Both default to 1, so an unconfigured layout is
     * horizontal and centred.
     */
    private var gravity = 1
    private var orientation = 1
    /**
     * Kept for generateLayoutParams(AttributeSet), which builds child params from XML attributes.
     */
    private var mContext: Context? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        this.mContext = context
        if (attrs != null) {
            val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.EndAlignLayout)
            // -1 marks an absent attribute, so the defaults stay in place unless the XML sets a
            // value.
            val index = obtainStyledAttributes.getInt(R.styleable.EndAlignLayout_orientation, -1)
            if (index != -1) {
                setOrientation(index)
            }
            val gravityIndex = obtainStyledAttributes.getInt(R.styleable.EndAlignLayout_gravity, -1)
            if (gravityIndex != -1) {
                setGravity(gravityIndex)
            }
            obtainStyledAttributes.recycle()
        }
    }

    /**
     * The setters request a new layout only when the value actually changes, so setting the same
     * value again costs nothing.
     */
    fun setGravity(gravity: Int) {
        if (this.gravity != gravity) {
            this.gravity = gravity
            requestLayout()
        }
    }

    fun setOrientation(orientation: Int) {
        if (this.orientation != orientation) {
            this.orientation = orientation
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        tempList.clear()
        val isVertical = orientation == 0
        val childCount = getChildCount()
        var totalWidth = 0
        var totalHeight = 0
        // heightUsed and widthUsed follow the main-axis total, so each child is measured against
        // the space left after the children before it.
        var heightUsed = 0
        var widthUsed = 0
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            val p = childAt.getLayoutParams() as LayoutParams
            // Gone and ignored children take no space.
            if (childAt.getVisibility() != View.GONE && !p.isIgnoreSuperMeasure()) {
                if (p.isFillSpace()) {
                    tempList.add(childAt)
                }
                // measureChildWithMargins takes the parent padding, the child's margins and the
                // used amount off the parent spec before measuring the child.
                measureChildWithMargins(childAt, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed)
                if (isVertical) {
                    // In vertical mode the cross-axis total already includes horizontal padding
                    // while the main-axis total does not; main-axis padding is added when the size
                    // is resolved below. Horizontal mode mirrors this.
                    totalWidth = Math.max(
                        totalWidth,
                        childAt.getMeasuredWidth() + p.leftMargin + p.rightMargin + paddingLeft + paddingRight
                    )
                    totalHeight += childAt.getMeasuredHeight() + p.topMargin + p.bottomMargin
                    heightUsed = totalHeight
                } else {
                    totalHeight = Math.max(
                        totalHeight,
                        childAt.getMeasuredHeight() + p.topMargin + p.bottomMargin + paddingTop + paddingBottom
                    )
                    totalWidth += childAt.getMeasuredWidth() + p.leftMargin + p.rightMargin
                    widthUsed = totalWidth
                }
            }
        }
        // resolveSize keeps the wanted size under UNSPECIFIED, caps it at the spec size under
        // AT_MOST and uses the spec size under EXACTLY.
        val resolveSize: Int = View.resolveSize(
            if (isVertical) totalWidth else totalWidth + paddingLeft + paddingRight, widthMeasureSpec
        )
        val resolveSize2: Int = View.resolveSize(
            if (isVertical) totalHeight + paddingTop + paddingBottom else totalHeight, heightMeasureSpec
        )
        // Fill-space children are stretched only after this view's own size is set, because the
        // stretch target comes from that resolved size.
        setMeasuredDimension(resolveSize, resolveSize2)
        // Stretch fill-space children across the cross axis of the layout
        for (view in tempList) {
            val p2 = view.getLayoutParams() as LayoutParams
            val verticalPadding: Int = paddingTop + paddingBottom
            val horizontalPadding: Int = paddingLeft + paddingRight
            if (!isVertical) {
                val margins = p2.topMargin + p2.bottomMargin + verticalPadding
                val childHeight = view.getMeasuredHeight()
                // Example: resolved height 100, padding 8 top and 8 bottom, margins 4 and 4 gives
                // 100 - 24 = 76; a child measured at 50 is re-measured to exactly 76, while one
                // already 76 or taller is left as it is.
                val stretchedHeight = resolveSize2 - margins
                if (childHeight < stretchedHeight) {
                    // MeasureSpec.EXACTLY keeps the other axis at its current measured size.
                    view.measure(
                        android.view.View.MeasureSpec.makeMeasureSpec(view.measuredWidth, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(stretchedHeight, android.view.View.MeasureSpec.EXACTLY)
                    )
                }
            } else {
                val margins = p2.leftMargin + p2.rightMargin + horizontalPadding
                val childWidth = view.getMeasuredWidth()
                // Same rule on the width: the resolved width minus horizontal padding and the
                // child's side margins is the target, applied only when the child is narrower.
                val stretchedWidth = resolveSize - margins
                if (childWidth < stretchedWidth) {
                    view.measure(
                        android.view.View.MeasureSpec.makeMeasureSpec(stretchedWidth, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(view.measuredHeight, android.view.View.MeasureSpec.EXACTLY)
                    )
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Orientation 0 lays out vertically and every other value horizontally, matching the
        // isVertical test in onMeasure.
        if (orientation == 0) {
            layoutVertical(l, t, r, b)
        } else {
            layoutHorizontal(l, t, r, b)
        }
    }

    // Places children from the right edge towards the left
    private fun layoutHorizontal(l: Int, t: Int, r: Int, b: Int) {
        val layoutDirection = ViewCompat.getLayoutDirection(this)
        val start: Int
        val step: Int
        // In right-to-left, children are visited last to first, so the last
        // child sits at the right edge. In left-to-right, child 0 does.
        if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
            start = getChildCount() - 1
            step = -1
        } else {
            start = 0
            step = 1
        }
        // Coordinates are relative to this view, so the starting right edge is the width r - l
        // minus the right padding.
        var right = r - l - paddingRight
        val availableHeight = b - paddingTop - paddingBottom - t
        val childCount = getChildCount()
        for (i in 0 until childCount) {
            // step * i + start gives indexes 0 to n-1 in left-to-right and n-1 down to 0 in
            // right-to-left.
            val childAt = getChildAt(step * i + start)
            val p = childAt.layoutParams as LayoutParams
            if (childAt.visibility != View.GONE && !p.isIgnoreSuperMeasure()) {
                // This top-aligned position is kept for any gravity other than 1 or 2.
                var top = paddingTop + p.topMargin
                when (gravity) {
                    // Centring halves the leftover height with integer division, so an odd pixel
                    // goes below: 101 available and 50 used puts the child's margin box 25 from
                    // the top padding.
                    1 -> top = paddingTop +
                            (availableHeight - (childAt.measuredHeight + p.topMargin + p.bottomMargin)) / 2 +
                            p.topMargin
                    // Gravity 2 aligns the child's bottom margin edge with the bottom padding.
                    2 -> top = b - t - paddingBottom - p.bottomMargin - childAt.measuredHeight
                }
                // Example: width 200, right padding 10, a child 50 wide with margins of 5 and 5
                // gets childRight 185 and spans 135 to 185. The next child's edge then moves to
                // 185 - 55 = 130.
                val childRight = right - p.rightMargin
                childAt.layout(childRight - childAt.measuredWidth, top, childRight, childAt.measuredHeight + top)
                right = childRight - (childAt.measuredWidth + p.leftMargin)
            }
        }
    }

    // Places children from the bottom edge upwards
    private fun layoutVertical(l: Int, t: Int, r: Int, b: Int) {
        // bottom starts at the height minus bottom padding and rises by each child's height plus
        // its vertical margins, so child 0 ends up lowest.
        var bottom = b - t - paddingBottom
        val childCount = getChildCount()
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            val p = childAt.layoutParams as LayoutParams
            if (childAt.visibility != View.GONE && !p.isIgnoreSuperMeasure()) {
                var left = paddingLeft + p.leftMargin
                when (gravity) {
                    1 -> {
                        val availableWidth = r - paddingRight - paddingLeft - l
                        left = paddingLeft +
                                (availableWidth - (childAt.measuredWidth + p.leftMargin + p.rightMargin)) / 2 +
                                p.leftMargin
                    }
                    // Gravity 2 aligns the child's right margin edge with the right padding.
                    2 -> left = r - l - paddingRight - p.rightMargin - childAt.measuredWidth
                }
                val childBottom = bottom - p.bottomMargin
                childAt.layout(left, childBottom - childAt.measuredHeight, childAt.measuredWidth + left, childBottom)
                bottom = childBottom - (childAt.measuredHeight + p.topMargin)
            }
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The MarginLayoutParams constructor copies only width and height from a plain source; margins
     * are copied here when the source carries them and otherwise stay 0.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return LayoutParams(p).also {
            if (p is ViewGroup.MarginLayoutParams) {
                it.setMargins(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin)
            }
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(mContext, attrs)
    }

    /**
     * Only this class's LayoutParams pass, so params of other types are converted through
     * generateLayoutParams before a child is added. That conversion keeps the casts in onMeasure
     * and the layout methods valid.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LayoutParams
    }
}
