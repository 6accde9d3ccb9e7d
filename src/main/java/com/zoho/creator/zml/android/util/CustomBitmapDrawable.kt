package com.zoho.creator.zml.android.util

import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.zoho.creator.zml.android.model.BackgroundImage

/**
 * The background image of a ZML element, placed in the element's view as the markup asks: sized
 * to fill, cover or fit it (or at its own size), aligned, and repeated across or down it.
 */
class CustomBitmapDrawable(
    private val view: View,
    bitmap: Bitmap,
    private val backgroundImage: BackgroundImage,
) : BitmapDrawable(view.resources, bitmap) {

    init {
        val repeatX = backgroundImage.repeatMode == ZMLUtil.BG_REPEAT || backgroundImage.repeatMode == ZMLUtil.BG_REPEAT_X
        val repeatY = backgroundImage.repeatMode == ZMLUtil.BG_REPEAT || backgroundImage.repeatMode == ZMLUtil.BG_REPEAT_Y
        setTileModeXY(if (repeatX) Shader.TileMode.REPEAT else null, if (repeatY) Shader.TileMode.REPEAT else null)
    }

    /**
     * Sets the bounds from the view's current size. A repeated image tiles from the view's top left
     * corner at its own size, across the view along each axis it repeats on.
     */
    fun updateDrawableBounds() {
        val viewWidth = view.width
        val viewHeight = view.height
        if (backgroundImage.repeatMode != ZMLUtil.BG_NO_REPEAT) {
            val right = if (backgroundImage.repeatMode == ZMLUtil.BG_REPEAT_Y) intrinsicWidth else viewWidth
            val bottom = if (backgroundImage.repeatMode == ZMLUtil.BG_REPEAT_X) intrinsicHeight else viewHeight
            setBounds(0, 0, right, bottom)
            return
        }
        val imageWidth = intrinsicWidth.coerceAtLeast(1).toFloat()
        val imageHeight = intrinsicHeight.coerceAtLeast(1).toFloat()
        var width: Float
        var height: Float
        when (backgroundImage.position) {
            ZMLUtil.BG_POSITION_FILL -> {
                width = viewWidth.toFloat()
                height = viewHeight.toFloat()
            }
            ZMLUtil.BG_POSITION_COVER, ZMLUtil.BG_POSITION_CONTAIN -> {
                val scaleX = viewWidth / imageWidth
                val scaleY = viewHeight / imageHeight
                val scale = if (backgroundImage.position == ZMLUtil.BG_POSITION_COVER) maxOf(scaleX, scaleY) else minOf(scaleX, scaleY)
                width = imageWidth * scale
                height = imageHeight * scale
            }
            else -> {
                width = imageWidth
                height = imageHeight
            }
        }
        val left = when (backgroundImage.horizontalAlign) {
            ZMLUtil.BG_ALIGN_LEFT -> 0f
            ZMLUtil.BG_ALIGN_RIGHT -> viewWidth - width
            else -> (viewWidth - width) / 2
        }
        val top = when (backgroundImage.verticalAlign) {
            ZMLUtil.BG_ALIGN_TOP -> 0f
            ZMLUtil.BG_ALIGN_BOTTOM -> viewHeight - height
            else -> (viewHeight - height) / 2
        }
        setBounds(left.toInt(), top.toInt(), (left + width).toInt(), (top + height).toInt())
    }
}
