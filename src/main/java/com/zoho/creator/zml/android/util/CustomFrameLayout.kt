package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that can stand in a ZML layout: it holds a view that is not an IView (an embedded
 * component, a text, a field) in the place the element takes.
 */
open class CustomFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IView
