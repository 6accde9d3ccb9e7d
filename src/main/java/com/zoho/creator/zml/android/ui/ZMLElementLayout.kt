/*
 * Lays out and draws a view group whose measurement, layout, padding and child bookkeeping are all
 * handed to a private VirtualLayout, while this class holds the real Android child views. Children
 * that are VirtualLayouts are flattened: their plain View descendants become direct children of
 * this group, and the nesting exists only inside the VirtualLayout model. Drawing stacks an
 * optional bitmap background, the normal view content, optional borders and a color overlay.
 * Border colors and width should be set before padding, because setPadding reads them to reserve
 * room for the strokes.
 */
package com.zoho.creator.zml.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.util.CustomBitmapDrawable
import com.zoho.creator.zml.android.util.IView

open class ZMLElementLayout constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs), IZMLViewGroup {

    /**
     * Holds the logical child tree, orientation, padding and layout params; every measure and
     * layout pass is forwarded to it.
     */
    private val virtualLayout = VirtualLayout(context)

    override fun getDefaultLayoutParams() = virtualLayout.defaultLayoutParams

    var orientation: Int
        get() = virtualLayout.orientation
        set(value) {
            virtualLayout.orientation = value
        }

    override fun getInternalChildCount(): Int = virtualLayout.internalChildCount

    fun getInternalChildAt(index: Int): IView = virtualLayout.getInternalChildAt(index)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Converts the parent-relative bounds to local ones, so the VirtualLayout always lays out
        // from the origin, e.g. l=10, r=110 becomes 0 to 100.
        virtualLayout.layout(changed, 0, 0, r - l, b - t)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        virtualLayout.measure(widthMeasureSpec, heightMeasureSpec)
        // The measured size comes entirely from the VirtualLayout, so the result has to be copied
        // back to satisfy the View measure contract.
        setMeasuredDimension(virtualLayout.measuredWidth, virtualLayout.measuredHeight)
    }

    /**
     * Records the child in the model first, then makes it visible. A VirtualLayout gets a parent
     * link and its View descendants are added here. A plain View is tagged with this element and
     * becomes a direct child.
     */
    override fun addView(view: IView) {
        virtualLayout.addView(view)
        if (view is VirtualLayout) {
            view.setParent(this)
            addViewFromVirtualLayout(view)
        } else if (view is View) {
            view.setTag(R.id.elementParent, this)
            super.addView(view as View)
        }
    }

    /**
     * Only the model entry and the parent link or tag are updated here; no View is added to or
     * removed from this group.
     */
    override fun updateChild(newChild: IView, oldChild: IView) {
        virtualLayout.updateChild(newChild, oldChild)
        if (newChild is VirtualLayout) {
            newChild.setParent(this)
        } else if (newChild is View) {
            newChild.setTag(R.id.elementParent, this)
        }
    }

    /**
     * Recurses through nested VirtualLayouts, so a View at any depth ends up as a direct child of
     * this group, in model order.
     */
    private fun addViewFromVirtualLayout(layout: VirtualLayout) {
        val internalChildCount = layout.getInternalChildCount()
        for (i in 0 until internalChildCount) {
            val childAt = layout.getChildAt(i)
            if (childAt is VirtualLayout) {
                addViewFromVirtualLayout(childAt)
            } else if (childAt is View) {
                super.addView(childAt as View)
            }
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams = getDefaultLayoutParams()

    override fun generateLayoutParams(lp: LayoutParams?) = VirtualLayout.VirtualLayoutParams(lp)

    override fun generateLayoutParams(attrs: AttributeSet?) = VirtualLayout.VirtualLayoutParams(context, attrs)

    override fun setLayoutParams(params: VirtualLayout.VirtualLayoutParams) {
        // Keeps the VirtualLayout's params identical to the ones the framework sees for this view.
        virtualLayout.setLayoutParams(params)
        super.setLayoutParams(params)
    }

    private val borderPaint: Paint by lazy { Paint() }
    private val tempRectF: RectF by lazy { RectF() }
    private val overlayDrawable: ColorDrawable by lazy { ColorDrawable() }

    private var backgroundImage: CustomBitmapDrawable? = null

    var borderColor = 0
    var radius = 0
    var borderWidth = 0
    var leftBorderColor = 0
    var rightBorderColor = 0
    var topBorderColor = 0
    var bottomBorderColor = 0

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        backgroundImage?.updateDrawableBounds()
    }

    /**
     * Adds the reserved border width to each side and stores the result in the VirtualLayout, not
     * on the View. For example, padding 8 on every side with borderWidth 2 and only
     * leftBorderColor set gives 10, 8, 8, 8.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val borderPadding = getBorderPadding()
        virtualLayout.setPadding(left + borderPadding.left, top + borderPadding.top, right + borderPadding.right, bottom + borderPadding.bottom)
    }

    /**
     * A nonzero borderColor reserves borderWidth on all four sides and ignores the per-side
     * colors; otherwise only sides with a nonzero color reserve space.
     */
    private fun getBorderPadding(): Rect {
        val rect = Rect()
        if (borderColor != 0) {
            rect.set(borderWidth, borderWidth, borderWidth, borderWidth)
        } else {
            if (leftBorderColor != 0) {
                rect.left = borderWidth
            }
            if (topBorderColor != 0) {
                rect.top = borderWidth
            }
            if (rightBorderColor != 0) {
                rect.right = borderWidth
            }
            if (bottomBorderColor != 0) {
                rect.bottom = borderWidth
            }
        }
        return rect
    }

    override fun onDraw(canvas: Canvas?) {

        if (canvas == null) {
            super.onDraw(canvas)
        } else {
            // Order sets the layering: background first, then content, then borders, with the
            // overlay last. Because onDraw runs before children are dispatched, child views are
            // still drawn above all of these.
            backgroundImage?.draw(canvas)
            super.onDraw(canvas)
            drawBorders(canvas)
            drawOverlay(canvas)
        }
    }

    private fun drawBorders(canvas: Canvas) {
        if (borderWidth > 0 && (borderColor != 0 || leftBorderColor != 0 || rightBorderColor != 0 || topBorderColor != 0 || bottomBorderColor != 0)) {
            borderPaint.style = Paint.Style.STROKE
            borderPaint.strokeWidth = borderWidth.toFloat()
            // A stroke is centered on its path, so shifting by half the width keeps the whole
            // stroke inside the view. With borderWidth 4 on a 100x100 view, the rect is 2,2 to
            // 98,98.
            val inset = borderWidth * 0.5f
            if (borderColor != 0) {
                borderPaint.color = borderColor
                tempRectF.set(inset, inset, this.width - inset, this.height - inset)
                // A square view whose radius reaches half its width is drawn as a circle, e.g.
                // 100x100 with radius 50; any other case uses a rounded rect.
                if (radius >= width / 2 && width == height) {
                    canvas.drawOval(tempRectF, borderPaint)
                } else {
                    // The corner radius is reduced by the inset so the outer edge of the stroke
                    // follows the requested radius.
                    canvas.drawRoundRect(tempRectF, radius - inset, radius - inset, borderPaint)
                }
            } else {
                if (leftBorderColor != 0) {
                    borderPaint.color = leftBorderColor
                    canvas.drawLine(inset, this.height.toFloat(), inset, 0f, borderPaint)
                }
                if (topBorderColor != 0) {
                    borderPaint.color = topBorderColor
                    canvas.drawLine(0f, inset, this.width.toFloat(), inset, borderPaint)
                }
                if (rightBorderColor != 0) {
                    borderPaint.color = rightBorderColor
                    canvas.drawLine(this.width - inset, this.height.toFloat(), this.width - inset, 0f, borderPaint)
                }
                if (bottomBorderColor != 0) {
                    borderPaint.color = bottomBorderColor
                    canvas.drawLine(0f, this.height - inset, this.width.toFloat(), this.height - inset, borderPaint)
                }
            }
        }
    }

    private fun drawOverlay(canvas: Canvas) {
        overlayDrawable.setBounds(0, 0, this.width, this.height)
        overlayDrawable.draw(canvas)
    }

    internal fun setRootView(isRoot: Boolean) {
    }

    fun setOverlayColor(color: Int) {
        if (overlayDrawable.color != color) {
            // Mutating first means the color change cannot leak into other drawables that share
            // this drawable's state; the redraw happens only when the color actually changes.
            overlayDrawable.mutate()
            overlayDrawable.color = color
            invalidate()
        }
    }

    fun setBackgroundImage(background: CustomBitmapDrawable?) {
        backgroundImage = background
        // Bounds are refreshed immediately, and again in onSizeChanged whenever the view is
        // resized.
        backgroundImage?.updateDrawableBounds()
        invalidate()
    }

    fun setRTLSupported(supported: Boolean) {
        virtualLayout.setRTLSupported(supported)
    }
}
