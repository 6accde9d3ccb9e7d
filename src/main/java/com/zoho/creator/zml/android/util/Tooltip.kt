/*
 * Builds and shows a tooltip. The setters chain by returning the tooltip and store their values
 * either in fields here or straight on the BubbleView, which reads them when it is measured and
 * drawn. show measures the bubble, picks a side of the anchor, places the bubble and its arrow,
 * and adds a window through a WindowManager. shownView and shownIn record that window so that
 * dismiss, and the next show, can remove it again. show needs an anchor that is attached to a
 * window.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * A tooltip: a message in a rounded bubble whose arrow points at a view, shown in a window of its
 * own below the view, or above it when there is no room below. The bubble keeps [setMaxXOffset]
 * pixels from the screen's sides; a tap on it goes to the [setTooltipClickListener] listener. With
 * the background touchable the views behind stay usable, else a tap beside the bubble dismisses it.
 */
class Tooltip private constructor(private val context: Context) {

    /**
     * The constructor is private, so this is the only way to get a tooltip.
     */
    companion object {
        fun create(context: Context): Tooltip = Tooltip(context)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val bubble = BubbleView(context)
    private var windowManager: WindowManager? = null
    private var clickListener: View.OnClickListener? = null
    private var xOffset = 0
    private var yOffset = 0
    private var maxXOffset = 0
    private var backgroundTouchable = false
    /**
     * The window's root view and the manager it was added to, kept as a pair so dismiss removes it
     * from that same manager even if setWindowManager is called later.
     */
    private var shownView: View? = null
    private var shownIn: WindowManager? = null

    init {
        // The listener is looked up at tap time, so one set after creation still takes effect.
        bubble.setOnClickListener { clickListener?.onClick(it) }
    }

    fun withMessage(message: String) = apply { bubble.textView.text = message }

    fun setTooltipColor(color: Int) = apply { bubble.paint.color = color }

    fun setTextColor(color: Int) = apply { bubble.textView.setTextColor(color) }

    fun setCornerRadius(radius: Int) = apply { bubble.cornerRadius = radius.toFloat() }

    fun setArrowRadius(radius: Int) = apply { bubble.arrowRadius = radius.toFloat() }

    fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int) = apply { bubble.textPadding.set(left, top, right, bottom) }

    fun setTooltipArrowParams(width: Int, height: Int) = apply {
        bubble.arrowWidth = width
        bubble.arrowHeight = height
    }

    /** Moves the arrow's point from the middle of the view by this many pixels. */
    fun setXOffset(offset: Int) = apply { xOffset = offset }

    /** The gap between the view and the arrow's point. */
    fun setyOffset(offset: Int) = apply { yOffset = offset }

    fun setMaxXOffset(offset: Int) = apply { maxXOffset = offset }

    fun setTooltipElevation(elevation: Int) = apply { bubble.elevation = elevation.toFloat() }

    fun setBackgroundTouchable(touchable: Boolean) = apply { backgroundTouchable = touchable }

    fun setTooltipClickListener(listener: View.OnClickListener?) = apply { clickListener = listener }

    /** The window manager to show in (a dialog's, for a view in a dialog); else the context's. */
    fun setWindowManager(windowManager: WindowManager?) = apply { this.windowManager = windowManager }

    fun postDelayed(action: Runnable, delayMillis: Long): Boolean = handler.postDelayed(action, delayMillis)

    fun show(anchor: View) {
        // Without a token the anchor is not in a window: nothing is shown, and a tooltip that is
        // already shown stays.
        val token = anchor.windowToken ?: return
        // Only one window is kept per tooltip.
        dismiss()
        val screen = context.resources.displayMetrics
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        bubble.arrowUp = true
        // Padding for an upward arrow is set before measuring, so the measured height includes
        // arrowHeight.
        bubble.applyPadding()
        // The width is capped at the screen less the margin on both sides: with a 1080 px screen
        // and maxXOffset 40, at most 1000.
        bubble.measure(View.MeasureSpec.makeMeasureSpec(max(0, screen.widthPixels - 2 * maxXOffset), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val width = bubble.measuredWidth
        val height = bubble.measuredHeight
        var y = location[1] + anchor.height + yOffset
        // The bubble flips above only when it overflows below and fits above; otherwise it stays
        // below. The height is not measured again because the flip only moves arrowHeight from the
        // top padding to the bottom.
        if (y + height > screen.heightPixels && location[1] - yOffset - height >= 0) {
            bubble.arrowUp = false
            bubble.applyPadding()
            y = location[1] - yOffset - height
        }
        val targetX = location[0] + anchor.width / 2 + xOffset
        // The bubble is centred on the target and then clamped to the margins: screen 1080, margin
        // 40, width 400, targetX 1000 gives 800, clamped to 640.
        val x = max(maxXOffset, min(targetX - width / 2, screen.widthPixels - maxXOffset - width))
        val arrowInset = bubble.cornerRadius + bubble.arrowWidth / 2f
        // The arrow stays on the straight part of the edge: with cornerRadius 16 and arrowWidth 24
        // the inset is 28, so with the x above, 1000 - 640 = 360 lies within 28..372.
        bubble.arrowX = max(arrowInset, min((targetX - x).toFloat(), width - arrowInset))

        (bubble.parent as? ViewGroup)?.removeView(bubble)
        val params = WindowManager.LayoutParams().apply {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            this.token = token
            format = PixelFormat.TRANSLUCENT
            gravity = Gravity.TOP or Gravity.START
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                // Not focusable, so keys and the keyboard stay with the app's window.
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }
        val view: View
        if (backgroundTouchable) {
            view = bubble
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.x = x
            params.y = y
        } else {
            // The window covers the screen, so a tap beside the bubble reaches nothing behind it.
            view = FrameLayout(context).apply {
                addView(bubble, FrameLayout.LayoutParams(width, height).apply {
                    leftMargin = x
                    topMargin = y
                })
                // Taps on the bubble are taken by its own listener, so only taps beside it get
                // here.
                setOnClickListener { dismiss() }
            }
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        val manager = windowManager ?: context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.addView(view, params)
        shownView = view
        shownIn = manager
    }

    fun dismiss() {
        // Clearing first makes a second call a no-op.
        val view = shownView ?: return
        shownView = null
        // The root view has a parent only while it is attached to a window.
        if (view.parent != null) {
            shownIn?.removeView(view)
        }
    }

    /** The bubble and its arrow, drawn behind the message. */
    private class BubbleView(context: Context) : FrameLayout(context) {

        val textView = TextView(context)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
        val textPadding = Rect()
        var cornerRadius = 0f
        var arrowRadius = 0f
        var arrowWidth = 0
        var arrowHeight = 0
        var arrowX = 0f
        var arrowUp = true
        private val arrowPath = Path()

        init {
            // A FrameLayout skips onDraw unless this is cleared.
            setWillNotDraw(false)
            addView(textView)
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val top = if (arrowUp) arrowHeight else 0
                    // The outline covers the body without the arrow, so an elevation shadow
                    // follows the rounded body.
                    outline.setRoundRect(0, top, view.width, top + view.height - arrowHeight, cornerRadius)
                }
            }
        }

        fun applyPadding() {
            // The arrow's height is added to the padding on the arrow's side, keeping the text off
            // the arrow.
            setPadding(textPadding.left, textPadding.top + if (arrowUp) arrowHeight else 0,
                textPadding.right, textPadding.bottom + if (arrowUp) 0 else arrowHeight)
        }

        override fun onDraw(canvas: Canvas) {
            // baseY is where the arrow meets the body; tipY is the edge of the view the arrow
            // points through.
            val baseY = if (arrowUp) arrowHeight.toFloat() else (height - arrowHeight).toFloat()
            val tipY = if (arrowUp) 0f else height.toFloat()
            canvas.drawRoundRect(0f, if (arrowUp) baseY else 0f, width.toFloat(), if (arrowUp) height.toFloat() else baseY,
                cornerRadius, cornerRadius, paint)
            // The arrow's point is rounded by arrowRadius: each side stops short of the point and
            // a curve joins them.
            val side = hypot(arrowWidth / 2f, arrowHeight.toFloat())
            // cut is the fraction of each side left off near the point. With arrowWidth 24,
            // arrowHeight 12 and arrowRadius 6, side is about 16.97 and cut about 0.354, so each
            // side stops 6 px short of the point. Zero sizes give 0, with no division by zero.
            val cut = if (side > 0f) min(arrowRadius, side) / side else 0f
            arrowPath.reset()
            arrowPath.moveTo(arrowX - arrowWidth / 2f, baseY)
            arrowPath.lineTo(arrowX - arrowWidth / 2f * cut, tipY + (baseY - tipY) * cut)
            arrowPath.quadTo(arrowX, tipY, arrowX + arrowWidth / 2f * cut, tipY + (baseY - tipY) * cut)
            arrowPath.lineTo(arrowX + arrowWidth / 2f, baseY)
            arrowPath.close()
            canvas.drawPath(arrowPath, paint)
        }
    }
}
