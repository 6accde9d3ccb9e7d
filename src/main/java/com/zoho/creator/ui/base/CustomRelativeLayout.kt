package com.zoho.creator.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The RelativeLayout that layouts inflate to (see [ZCAppCompatViewInflater]); it keeps the
 * backgroundTint attributes.
 */
class CustomRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    init {
        if (attrs != null) {
            CustomViewHelper(this).loadFromAttributes(attrs)
        }
    }
}
