/*
 * Makes AppCompat inflation build CustomRelativeLayout and CustomLinearLayout for layout tags
 * written as plain RelativeLayout or LinearLayout, while every other name goes to the base
 * inflater.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatViewInflater

class ZCAppCompatViewInflater : AppCompatViewInflater() {

    override fun createView(
        context: Context,
        name: String,
        attrs: AttributeSet?
    ): View? {

        // Only the bare tag matches, so a fully qualified tag such as android.widget.LinearLayout
        // is not swapped.
        when (name) {
            "RelativeLayout" -> return createRelativeLayout(context, attrs)
            "LinearLayout" -> return createLinearLayout(context, attrs)
        }

        return super.createView(context, name, attrs)
    }

    private fun createLinearLayout(context: Context, attrs: AttributeSet?): View {
        return CustomLinearLayout(context, attrs)
    }

    private fun createRelativeLayout(context: Context, attrs: AttributeSet?): View {
        return CustomRelativeLayout(context, attrs)
    }
}
