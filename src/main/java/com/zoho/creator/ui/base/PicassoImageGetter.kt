package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Loads the images of HTML text with Picasso. Each image is an empty drawable at first; once its
 * bitmap arrives it takes the bitmap's size, capped at [setMaxSize] dp on the longer side, and the
 * text view lays its text out again.
 */
class PicassoImageGetter(private val textView: TextView, private val context: Context) : Html.ImageGetter {

    private var maxSize = 0

    /**
     * Picasso holds its targets weakly; they are kept here until their image has loaded or failed.
     */
    private val pendingTargets = ArrayList<Target>()

    fun setMaxSize(maxSize: Int) {
        this.maxSize = maxSize
    }

    override fun getDrawable(source: String?): Drawable {
        val imageDrawable = ImageDrawable()
        if (source.isNullOrEmpty()) {
            return imageDrawable
        }
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                pendingTargets.remove(this)
                var width = bitmap.width.toFloat()
                var height = bitmap.height.toFloat()
                val maxSizeInPx = maxSize * context.resources.displayMetrics.density
                if (maxSizeInPx > 0 && (width > maxSizeInPx || height > maxSizeInPx)) {
                    val scale = maxSizeInPx / maxOf(width, height)
                    width *= scale
                    height *= scale
                }
                val bitmapDrawable = BitmapDrawable(context.resources, bitmap)
                bitmapDrawable.setBounds(0, 0, width.toInt(), height.toInt())
                imageDrawable.drawable = bitmapDrawable
                imageDrawable.setBounds(0, 0, width.toInt(), height.toInt())
                // Setting the same text again measures the image spans with their new size.
                textView.text = textView.text
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                pendingTargets.remove(this)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        pendingTargets.add(target)
        ZCBaseUtil.getPicassoInstance().load(source).into(target)
        return imageDrawable
    }

    private class ImageDrawable : Drawable() {
        var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            drawable?.colorFilter = colorFilter
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }
}
