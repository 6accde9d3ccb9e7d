package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * The arrow of a tooltip: a triangle that points up from the bottom edge of the view to the
 * middle of its top edge, filled and, with a stroke width above 0, outlined.
 */
class CustomTooltipArrowView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.DKGRAY
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.GRAY
        strokeWidth = 0f
    }
    private val arrowPath = Path()

    fun setFillColorArrow(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    fun setStrokeWidth(strokeWidth: Double) {
        strokePaint.strokeWidth = strokeWidth.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        arrowPath.reset()
        arrowPath.moveTo(0f, height)
        arrowPath.lineTo(width / 2, 0f)
        arrowPath.lineTo(width, height)
        arrowPath.close()
        canvas.drawPath(arrowPath, fillPaint)
        if (strokePaint.strokeWidth > 0f) {
            canvas.drawPath(arrowPath, strokePaint)
        }
    }
}
