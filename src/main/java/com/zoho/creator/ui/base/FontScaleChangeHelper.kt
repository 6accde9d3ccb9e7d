package com.zoho.creator.ui.base

import android.view.View

/**
 * Set as a view's R.id.fontScaleHelper tag by the screen that built it, to rebuild that view when
 * the system font scale changes.
 */
interface FontScaleChangeHelper {
    fun onFontScaleChanged(view: View, oldScale: Float, newScale: Float)
}
