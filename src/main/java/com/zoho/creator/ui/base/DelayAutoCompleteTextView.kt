package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * An autocomplete in the app font that filters only once typing pauses for [FILTER_DELAY] ms, so
 * a lookup runs for the settled text rather than for every key.
 */
class DelayAutoCompleteTextView(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs) {

    private val filterHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super@DelayAutoCompleteTextView.performFiltering(msg.obj as CharSequence?, msg.arg1)
        }
    }

    init {
        TypefaceManager.getInstance().applyTypeface(
            this,
            ZCCustomTextStyle.fromTypefaceStyle(typeface?.style ?: Typeface.NORMAL)
        )
    }

    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        // Each key restarts the wait; only the last text is filtered.
        filterHandler.removeMessages(MESSAGE_TEXT_CHANGED)
        filterHandler.sendMessageDelayed(filterHandler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), FILTER_DELAY)
    }

    companion object {
        private const val MESSAGE_TEXT_CHANGED = 100
        private const val FILTER_DELAY = 750L
    }
}
