/*
 * Keeps a background tint for a View and reapplies it whenever the tint color or mode changes.
 * Setting either property passes the view's current background through applyTintAndGetDrawable and
 * sets the result back. loadFromAttributes reads a tint color and mode from XML attributes and
 * hands them to ViewCompat.
 */
package com.zoho.creator.ui.base

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

public class CustomViewHelper(private val view: View) {

    /**
     * Mode used for manual tinting; a null value falls back to SRC_IN inside
     * applyTintAndGetDrawable.
     */
    public var tintMode: PorterDuff.Mode? = null
        set(value) {
            field = value
            // Reading the current background and setting it back makes the new value take effect
            // at once.
            view.setBackground(applyTintAndGetDrawable(view.getBackground()))
        }

    public var tintColor: ColorStateList? = null
        set(value) {
            field = value
            view.setBackground(applyTintAndGetDrawable(view.getBackground()))
        }


    public fun loadFromAttributes(attrs: AttributeSet) {
        val context = this.view.getContext()
        val array = context.obtainStyledAttributes(attrs, R.styleable.ViewBackgroundHelper)
        val colorStateList = array.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint)
        val mode = parseTintMode(
            array.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, 5)
        )

        // The mode is applied only together with a color; a mode given alone in XML is ignored.
        if (colorStateList != null) {
            ViewCompat.setBackgroundTintList(view, colorStateList)
            ViewCompat.setBackgroundTintMode(view, mode)
        }
        // The TypedArray must not be read after recycle, so every attribute is read before this
        // call.
        array.recycle()
    }

    public fun applyTintAndGetDrawable(originalDrawable: Drawable?): Drawable? {
        var finalDrawable: Drawable? = originalDrawable
        // On API 21 and above the drawable is returned unchanged, and only older versions are
        // tinted here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On pre-v21 we do a manual tinting
            if (originalDrawable != null) {
                if (tintColor != null) {
                    val wrappedDrawable = DrawableCompat.wrap(originalDrawable)
                    DrawableCompat.setTintList(wrappedDrawable, tintColor)
                    // We default to SRC_IN
                    DrawableCompat.setTintMode(wrappedDrawable, tintMode ?: PorterDuff.Mode.SRC_IN)
                    finalDrawable = wrappedDrawable
                } else {
                    // If we do not have a background tint set, make sure we restore the
                    // original drawable if we wrapped it before
                    finalDrawable = DrawableCompat.unwrap(originalDrawable)
                }
            }
        }
        return finalDrawable
    }

    /**
     * Maps the attribute value to a mode; any unlisted value falls back to SRC_IN, for example 7
     * gives SRC_IN.
     */
    private fun parseTintMode(value: Int): PorterDuff.Mode {
        return when (value) {
            3 -> PorterDuff.Mode.SRC_OVER
            5 -> PorterDuff.Mode.SRC_IN
            9 -> PorterDuff.Mode.SRC_ATOP
            10 -> PorterDuff.Mode.DST_ATOP
            14 -> PorterDuff.Mode.MULTIPLY
            15 -> PorterDuff.Mode.SCREEN
            16 -> PorterDuff.Mode.ADD
            else -> PorterDuff.Mode.SRC_IN
        }
    }
}
